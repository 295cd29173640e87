package com.fentaren.o2o.newo2o.event;

/**
 * EventBus消息类型
 *
 * ClassName: EventMessage <br/>
 */
public class EventMessage {

    /**
     * -999 stays when only the string-tag constructor is used. EnumEventTag.valueOf maps it to
     * null.
     */
    protected int tagInt = -999;
    /**
     * May be null. Receivers check its type before casting.
     */
    protected Object data = null;
    /**
     * Null unless the three-argument or string constructor, or the setter, supplies it.
     */
    protected String tagString = null;

    /**
     * @param tagInt 传递标志
     * @param data   数据
     */
    public EventMessage(int tagInt, Object data) {
        this.tagInt = tagInt;
        this.data = data;
    }

    /**
     * @param tagInt    传递标志
     * @param data      数据
     * @param tagString 传递标志
     */
    public EventMessage(int tagInt, Object data, String tagString) {
        this.tagInt = tagInt;
        this.data = data;
        this.tagString = tagString;
    }

    /**
     * @param tagString 传递标志
     * @param data      数据
     */
    public EventMessage(String tagString, Object data) {
        this.tagString = tagString;
        this.data = data;
    }

    /**
     * @return 传递标志
     */
    public int getTagInt() {
        return tagInt;
    }

    /**
     * @param tagInt 传递标志
     */
    public void setTagInt(int tagInt) {
        this.tagInt = tagInt;
    }

    /**
     * @return 数据
     */
    public Object getData() {
        return data;
    }

    /**
     * @param data 数据
     */
    public void setData(Object data) {
        this.data = data;
    }


    /**
     * @return 传递标志
     */
    public String getTagString() {
        return tagString;
    }

    /**
     * @param tagString 传递标志
     */
    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

}
