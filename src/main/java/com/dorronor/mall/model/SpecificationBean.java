/*
 * Implements SpecificationsProperty so adapter code can read one group of values and track the
 * chosen one. The group keeps the chosen value in a transient field and mirrors it into each
 * value's selected flag, and setSelectedSpecifications is where the two are kept in step. Titles
 * and ids fall back to "" instead of null to meet the @NonNull contract.
 */
package com.dorronor.mall.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorronor.mall.adapter.SpecificationsDetail;
import com.dorronor.mall.adapter.SpecificationsProperty;

import java.util.Collections;
import java.util.List;

/**
 * 商品规格组 (如 颜色), values 为该组下的规格值 (如 红).
 * 规格值的 attr_value_id 以 "_" 相连即为库存的 stock_name.
 */
public class SpecificationBean implements SpecificationsProperty {

    private String title;
    private List<ValuesBean> values;
    /**
     * Transient, so serialization skips it; after parsing it is null, which means nothing is
     * chosen.
     */
    private transient SpecificationsDetail selectedSpecifications;

    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String getSpecificationsTitle() {
        return title == null ? "" : title;
    }

    @NonNull
    @Override
    public List<SpecificationsDetail> getSpecifications() {
        if (values == null) {
            return Collections.emptyList();
        }
        // Returns a read-only view, so add or remove on it throws UnsupportedOperationException;
        // the explicit type argument lets List<ValuesBean> be returned as
        // List<SpecificationsDetail>.
        return Collections.<SpecificationsDetail>unmodifiableList(values);
    }

    @Nullable
    @Override
    public SpecificationsDetail getSelectedSpecifications() {
        return selectedSpecifications;
    }

    /**
     * 选中一个规格值 (null 为取消选择), 同组其它值取消选中
     */
    @Override
    public void setSelectedSpecifications(@Nullable SpecificationsDetail selectedSpecifications) {
        this.selectedSpecifications = selectedSpecifications;
        if (values != null) {
            for (ValuesBean value : values) {
                // == compares identity, so only the exact object passed in is marked, and a
                // distinct instance with the same attr_value_id leaves every value unselected.
                // Given [A, B] with B passed in, A ends false and B ends true.
                value.setSelected(value == selectedSpecifications);
            }
        }
    }

    public static class ValuesBean implements SpecificationsDetail {

        private String attr_value_id;
        private String title;
        /**
         * Starts true, so a value stays enabled until setSpecificationsEnable(false) is called.
         */
        private transient boolean specificationsEnable = true;
        private transient boolean selected;

        @NonNull
        @Override
        public String getUniqueId() {
            return attr_value_id == null ? "" : attr_value_id;
        }

        @NonNull
        @Override
        public String getSpecificationsName() {
            return title == null ? "" : title;
        }

        @Override
        public boolean isSpecificationsEnable() {
            return specificationsEnable;
        }

        @Override
        public void setSpecificationsEnable(boolean specificationsEnable) {
            this.specificationsEnable = specificationsEnable;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
