/*
 * Groups a header bar's settings into a background color and four nested blocks: title, back
 * control, search box and share control. Each block is its own small class of strings, and a block
 * that was never filled stays null, so callers must check each getter before reading inside it.
 */
package com.dorronor.mall.model;

/**
 * 商城首页标题栏模块 (module "headerother")
 */
public class MallSearchConfigBean {

    private String background_color;
    private TitleBean title;
    private BackBean back;
    private SearchBean search;
    private ShareBean share;

    public String getBackground_color() {
        return background_color;
    }

    public TitleBean getTitle() {
        return title;
    }

    public BackBean getBack() {
        return back;
    }

    public SearchBean getSearch() {
        return search;
    }

    public ShareBean getShare() {
        return share;
    }

    public static class TitleBean {

        private String name;
        private String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }

    public static class BackBean {

        /**
         * button and photo are both strings; this class sets no rule for which applies when both
         * are present.
         */
        private String button;
        private String photo;

        public String getButton() {
            return button;
        }

        public String getPhoto() {
            return photo;
        }
    }

    public static class SearchBean {

        private String box;
        private String title;
        private String type;

        public String getBox() {
            return box;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }

    public static class ShareBean {

        /**
         * This share block has its own button and photo plus banner, info and link, and is a
         * separate type from ShareInfoBean in the same package.
         */
        private String button;
        private String photo;
        private String banner;
        private String info;
        private String link;

        public String getButton() {
            return button;
        }

        public String getPhoto() {
            return photo;
        }

        public String getBanner() {
            return banner;
        }

        public String getInfo() {
            return info;
        }

        public String getLink() {
            return link;
        }
    }
}
