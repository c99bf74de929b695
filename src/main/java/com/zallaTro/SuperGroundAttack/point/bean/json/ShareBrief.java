/*
 * Share item summary that Jackson fills from JSON keys into public fields. Only brief and id also
 * have accessor pairs; the other fields are read and written directly.
 */
package com.zallaTro.SuperGroundAttack.point.bean.json;

import com.zallaTro.SuperGroundAttack.point.bean.base.Entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShareBrief extends Entity {

    private static final long serialVersionUID = 2446818932582051118L;

    @JsonProperty("id")
    public int id;

    @JsonProperty("title")
    public String title;

    @JsonProperty("brief")
    public String brief;

    @JsonProperty("imageUrl")
    public String imageUrl;

    /**
     * The JSON key is integral, but the value lands in the field named point.
     */
    @JsonProperty("integral")
    public int point;

    @JsonProperty("shareFlag")
    public int shareFlag;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
