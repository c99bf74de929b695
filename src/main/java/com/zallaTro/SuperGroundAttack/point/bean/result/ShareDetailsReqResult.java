/*
 * Share-details response: the data object is bound straight into a ShareDetails entity alongside
 * the inherited error fields. The test parsers decode a bundled asset JSON with the shared mapper.
 */
package com.zallaTro.SuperGroundAttack.point.bean.result;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.bean.json.ShareDetails;
import com.zallaTro.SuperGroundAttack.point.utils.FileUtils;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShareDetailsReqResult extends NetReqResult {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    public ShareDetails bean;

    public static NetReqResult parseTest() throws IOException {
        return parseTest_2();
    }

    public ShareDetails getBean() {
        return bean;
    }

    public void setBean(ShareDetails bean) {
        this.bean = bean;
    }

    /**
     * Called by parseTest; reads ShareDetailsReqResult.json from the assets and parses it, letting
     * IOException propagate.
     */
    public static ShareDetailsReqResult parseTest_2() throws IOException {
        AppContext appContext = AppContext.getInstance();
        String json = FileUtils.readFileFromAssets(appContext, "ShareDetailsReqResult.json");
        return ApiClient.MAPPER.readValue(json, ShareDetailsReqResult.class);
    }

}
