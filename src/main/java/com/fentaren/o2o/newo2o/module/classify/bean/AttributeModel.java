/*
 * Reply of the filter attributes: data is the list itself, and each Attribute is a name with its
 * values. Each AttributeValue is a PopSelectable labelled by attrValue, so the ticked state sits
 * on the value objects and lasts as long as this model is kept.
 */
package com.fentaren.o2o.newo2o.module.classify.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 分类属性 with their values, for the goods-list filter.
 */
public class AttributeModel extends ResponseModel {

    private List<Attribute> data;

    public List<Attribute> getData() {
        return data;
    }

    public void setData(List<Attribute> data) {
        this.data = data;
    }

    public static class Attribute {
        private String attributeName;
        private List<AttributeValue> attrValueList;

        public String getAttributeName() {
            return attributeName;
        }

        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }

        public List<AttributeValue> getAttrValueList() {
            return attrValueList;
        }

        public void setAttrValueList(List<AttributeValue> attrValueList) {
            this.attrValueList = attrValueList;
        }

        /**
         * Extending PopSelectable lets the filter popup list and tick these values through
         * getPopContent and the inherited flag, which starts false.
         */
        public static class AttributeValue extends PopSelectable {
            private int id;
            private String attrValue;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAttrValue() {
                return attrValue;
            }

            public void setAttrValue(String attrValue) {
                this.attrValue = attrValue;
            }

            @Override
            public String getPopContent() {
                return attrValue;
            }
        }
    }
}
