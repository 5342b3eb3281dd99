package com.velvimex.cypcloudcheck.checks.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A defect to add: the defect, its items, and each item's values, as a tree of named nodes.
 */
public class CloudAddDefectDataBean implements Serializable {

    public static class DataBean implements Serializable {
        private final String name;
        private final List<DataBean> children;

        public DataBean(String name, List<DataBean> children) {
            this.name = name;
            this.children = children;
        }

        public String getName() {
            return name;
        }

        /** A defect's items, or an item's values. */
        public List<DataBean> getChildren() {
            return children;
        }
    }
}
