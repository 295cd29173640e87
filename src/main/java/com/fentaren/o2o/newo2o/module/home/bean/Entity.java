/*
 * Gives every subclass a public int type field and makes it Java-serializable.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.io.Serializable;

public abstract class Entity implements Serializable {

    public int type;

}
