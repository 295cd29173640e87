package com.fentaren.o2o.newo2o.module.home.common;

import java.util.List;

/**
 * 用于树形结构分组的Node
 */
public interface TreeNode<T> {
    /**
     * 层级
     */
    int getLevel();

    /**
     * 是否展开
     */
    boolean isExpanded();

    /**
     * 设置展开状态
     */
    void setExpanded(boolean expanded);

    /**
     * 子节点
     */
    List<T> getSubItems();
}
