/*
 * Offer list response: the data array is bound into a list of OfferBrief, which can be wrapped in
 * a CommonList with a fixed page size. Test parsing reads a bundled asset JSON and decodes it with
 * the shared ApiClient mapper.
 */
package com.zallaTro.SuperGroundAttack.point.bean.result;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.bean.base.CommonList;
import com.zallaTro.SuperGroundAttack.point.bean.json.OfferBrief;
import com.zallaTro.SuperGroundAttack.point.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class OfferBriefListReqResult extends NetReqResult {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<OfferBrief> list = new ArrayList<OfferBrief>();

    public static NetReqResult parseTest() throws IOException {
        return parseTest_2();
    }

    public static OfferBriefListReqResult parseTest_2() throws IOException {
        AppContext appContext = AppContext.getInstance();
        String json = FileUtils.readFileFromAssets(appContext, "OfferBriefListReqResult.json");
        return ApiClient.MAPPER.readValue(json, OfferBriefListReqResult.class);
    }

    public List<OfferBrief> getList() {
        return list;
    }

    public void setList(List<OfferBrief> list) {
        this.list = list;
    }

    /**
     * Builds a new CommonList on every call, passing this result's list and a page size of 20.
     */
    public CommonList<OfferBrief> getCommonList() {
        CommonList<OfferBrief> commList = new CommonList<OfferBrief>();
        commList.setList(this.getList());
        commList.setPageSize(20);
        commList.setCount(commList.getCount());
        return commList;
    }

}
