/*
 * Sign-in check response: the shared error fields come from NetReqResult, and the data object is
 * bound into a nested bean of integer values. The test parsers read a bundled asset JSON through
 * the app context and decode it with the shared ApiClient mapper.
 */
package com.zallaTro.SuperGroundAttack.point.bean.result;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.utils.FileUtils;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonProperty;

public class CheckSigninReqResult extends NetReqResult {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    public CheckSignBean bean;

    public class CheckSignBean {
        @JsonProperty("isSignin")
        public int isSignin;

        @JsonProperty("continuation")
        public int continuation;

        @JsonProperty("addIntegral")
        public int addIntegral;

        @JsonProperty("firstIntegral")
        public int firstIntegral;

        @JsonProperty("dayIntegral")
        public int dayIntegral;

        /**
         * Bound from the JSON key myIntegral, not from a key named myPoint.
         */
        @JsonProperty("myIntegral")
        public int myPoint;
    }

    /**
     * Declared as NetReqResult so callers can treat it like the base parseTest; it only delegates
     * to parseTest_2.
     */
    public static NetReqResult parseTest() throws IOException {
        return parseTest_2();
    }

    public static CheckSigninReqResult parseTest_2() throws IOException {
        AppContext appContext = AppContext.getInstance();
        String json = FileUtils.readFileFromAssets(appContext, "CheckSigninReqResult.json");
        return ApiClient.MAPPER.readValue(json, CheckSigninReqResult.class);
    }

    public CheckSignBean getBean() {
        return bean;
    }

    public void setBean(CheckSignBean bean) {
        this.bean = bean;
    }

}
