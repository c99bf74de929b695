/*
 * Abstract base for data beans that adds nothing to Base except its own serial version id.
 */
package com.zallaTro.SuperGroundAttack.point.bean.base;

/**
 * 实体基类
 */
public abstract class Entity extends Base {

	private static final long serialVersionUID = 1L;
}
