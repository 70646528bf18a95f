/*
 * Plain data holder with public fields and no behaviour: a category id and title, plus a nested
 * list of subcategory entries that each carry their own id, parent_id and title.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * 同城生活分类（life/cate/items）
 */
public class HpCateInfoBean {
    public String cate_id;
    public String title;
    public List<HpSubCateInfoBean> child;

    public static class HpSubCateInfoBean {
        public String cate_id;
        public String parent_id;
        public String title;
    }
}
