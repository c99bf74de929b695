/*
 * Offer summary bound from JSON by Jackson, which writes each annotated key straight into the
 * matching public field, so no getters or setters are needed.
 */
package com.zallaTro.SuperGroundAttack.point.bean.json;

import com.zallaTro.SuperGroundAttack.point.bean.base.Entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class OfferBrief extends Entity {

    private static final long serialVersionUID = 2446818932582051118L;

    @JsonProperty("id")
    public int id;

    @JsonProperty("title")
    public String title;

    @JsonProperty("type")
    public int type;

    @JsonProperty("rate")
    public double rate;

}
