/*
 * Common base for the result classes here. It holds the error code and message of a response and
 * decides success from the code. Subclasses add a data field.
 */
package com.zallaTro.SuperGroundAttack.point.bean.result;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.bean.base.Entity;
import com.zallaTro.SuperGroundAttack.point.utils.FileUtils;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonProperty;

public class NetReqResult extends Entity {

    @JsonProperty("errorNo")
    private String errorNo = "-1";

    @JsonProperty("errorInfo")
    private String errorInfo = "网络错误";

    /**
     * True only when the code is exactly the string "0"; for example "-1" or "00" gives false.
     */
    public boolean OK() {
        return errorNo.equals("0");
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Reads NetReqResult.json from the app assets and decodes it with the shared mapper; IO and
     * parse errors propagate.
     */
    public static NetReqResult parseTest() throws IOException {
        AppContext appContext = AppContext.getInstance();
        String json = FileUtils.readFileFromAssets(appContext, "NetReqResult.json");
        return ApiClient.MAPPER.readValue(json, NetReqResult.class);
    }

}
