/*
 * The accessors are named getDataResult and setDataResult but read and write members, returned as
 * is and possibly null.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

public class MemberList {
        private List<InvitedMember> members;

        public List<InvitedMember> getDataResult() {
            return members;
        }

        public void setDataResult(List<InvitedMember> dataResult) {
            this.members = dataResult;
        }
    }
