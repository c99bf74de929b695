/*
 * Share list response: the JSON data array becomes a list of ShareBrief entries, and getCommonList
 * wraps them in a CommonList for paged display. The test parsers load a bundled asset file and
 * decode it with the shared ApiClient mapper.
 */
package com.zallaTro.SuperGroundAttack.point.bean.result;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.bean.base.CommonList;
import com.zallaTro.SuperGroundAttack.point.bean.json.ShareBrief;
import com.zallaTro.SuperGroundAttack.point.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShareBriefListReqResult extends NetReqResult {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<ShareBrief> list = new ArrayList<>();

    public static NetReqResult parseTest() throws IOException {
        return parseTest_2();
    }

    public static ShareBriefListReqResult parseTest_2() throws IOException {
        AppContext appContext = AppContext.getInstance();
        String json = FileUtils.readFileFromAssets(appContext, "ShareBriefListReqResult.json");
        return ApiClient.MAPPER.readValue(json, ShareBriefListReqResult.class);
    }

    public List<ShareBrief> getList() {
        return list;
    }

    public void setList(List<ShareBrief> list) {
        this.list = list;
    }

    /**
     * Creates a fresh CommonList each time from this result's list, with the page size fixed at
     * 20.
     */
    public CommonList<ShareBrief> getCommonList() {
        CommonList<ShareBrief> commList = new CommonList<>();
        commList.setList(this.getList());
        commList.setPageSize(20);
        commList.setCount(commList.getCount());
        return commList;
    }

}
