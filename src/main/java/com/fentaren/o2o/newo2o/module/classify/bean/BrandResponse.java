/*
 * Reply of the brands, nested one level deeper than the attribute reply: data.list holds the Brand
 * entries. Each Brand is a PopSelectable labelled by name, so brands can go through the same
 * filter popup as attribute values.
 */
package com.fentaren.o2o.newo2o.module.classify.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class BrandResponse extends ResponseModel {

    private BrandListData data;

    public BrandListData getData() {
        return data;
    }

    public void setData(BrandListData data) {
        this.data = data;
    }

    public static class BrandListData {
        private List<Brand> list;

        public List<Brand> getList() {
            return list;
        }

        public void setList(List<Brand> list) {
            this.list = list;
        }

        /**
         * Carries id and name from the reply; the tick is inherited and starts false.
         */
        public static class Brand extends PopSelectable {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String getPopContent() {
                return name;
            }
        }
    }
}
