/*
 * Share-check response: besides the inherited error fields, its data object holds one integer
 * flag. The test parser decodes a bundled asset JSON with the shared ApiClient mapper.
 */
package com.zallaTro.SuperGroundAttack.point.bean.result;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.utils.FileUtils;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShareCheckReqResult extends NetReqResult {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    public ShareCheckBean bean;

    /**
     * Nested holder for the data object; the JSON key isShared maps to the field of the same name.
     */
    public class ShareCheckBean {
        @JsonProperty("isShared")
        public int isShared;
    }

    public static NetReqResult parseTest() throws IOException {
        return parseTest_2();
    }

    public static ShareCheckReqResult parseTest_2() throws IOException {
        AppContext appContext = AppContext.getInstance();
        // Loads ShareCheckReqResult.json through the app context; IO or parse failures propagate
        // as IOException.
        String json = FileUtils.readFileFromAssets(appContext, "ShareCheckReqResult.json");
        return ApiClient.MAPPER.readValue(json, ShareCheckReqResult.class);
    }

    public ShareCheckBean getBean() {
        return bean;
    }

    public void setBean(ShareCheckBean bean) {
        this.bean = bean;
    }

}
