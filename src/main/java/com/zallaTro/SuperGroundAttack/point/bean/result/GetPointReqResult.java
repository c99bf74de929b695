/*
 * Points response whose data object supplies three integers, type, change and myIntegral. The test
 * parser decodes a bundled asset JSON with the shared ApiClient mapper.
 */
package com.zallaTro.SuperGroundAttack.point.bean.result;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.utils.FileUtils;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetPointReqResult extends NetReqResult {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    public PointBean bean;

    public class PointBean {
        @JsonProperty("type")
        public int type;

        @JsonProperty("change")
        public int change;

        /**
         * The key myIntegral feeds the field myPoint.
         */
        @JsonProperty("myIntegral")
        public int myPoint;
    }

    /**
     * Returns the base type to match the parseTest shape of the other result classes; parseTest_2
     * does the work.
     */
    public static NetReqResult parseTest() throws IOException {
        return parseTest_2();
    }

    public static GetPointReqResult parseTest_2() throws IOException {
        AppContext appContext = AppContext.getInstance();
        String json = FileUtils.readFileFromAssets(appContext, "GetPointReqResult.json");
        return ApiClient.MAPPER.readValue(json, GetPointReqResult.class);
    }

    public PointBean getBean() {
        return bean;
    }

    public void setBean(PointBean bean) {
        this.bean = bean;
    }

}
