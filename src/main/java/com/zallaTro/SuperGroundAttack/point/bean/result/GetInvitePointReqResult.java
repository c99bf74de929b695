/*
 * Invite-points response whose data object carries a single point value, plus a test parser that
 * decodes a bundled asset with the shared mapper.
 */
package com.zallaTro.SuperGroundAttack.point.bean.result;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;
import com.zallaTro.SuperGroundAttack.point.utils.FileUtils;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetInvitePointReqResult extends NetReqResult {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    public PointBean bean;

    public class PointBean {

        /**
         * The JSON key point is stored in myPoint.
         */
        @JsonProperty("point")
        public int myPoint;
    }

    public static NetReqResult parseTest() throws IOException {
        return parseTest_2();
    }

    public static GetInvitePointReqResult parseTest_2() throws IOException {
        AppContext appContext = AppContext.getInstance();
        // Reads the same asset file as GetPointReqResult; a read or parse failure surfaces as
        // IOException.
        String json = FileUtils.readFileFromAssets(appContext, "GetPointReqResult.json");
        return ApiClient.MAPPER.readValue(json, GetInvitePointReqResult.class);
    }

    public PointBean getBean() {
        return bean;
    }

    public void setBean(PointBean bean) {
        this.bean = bean;
    }

}
