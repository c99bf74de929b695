/*
 * Full share record that Jackson deserializes into public fields. The creation time stays the raw
 * string from the JSON and is not parsed as a date.
 */
package com.zallaTro.SuperGroundAttack.point.bean.json;

import com.zallaTro.SuperGroundAttack.point.bean.base.Entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShareDetails extends Entity {

    private static final long serialVersionUID = 2446818932582051118L;

    @JsonProperty("id")
    public int id;

    @JsonProperty("gmtCreate")
    public String gmtCreate;

    @JsonProperty("title")
    public String title;

    @JsonProperty("content")
    public String content;

}
