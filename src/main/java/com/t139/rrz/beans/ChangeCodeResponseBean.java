package com.t139.rrz.beans;

/**
 * Details of one exchange item.
 */
public class ChangeCodeResponseBean {
    private DuihlistBean duihlist;

    public DuihlistBean getDuihlist() {
        return duihlist;
    }

    /**
     * Description, image, points price and time of an exchange item.
     */
    public static class DuihlistBean {
        private String content;
        private String img_url;
        private String integral_value;
        private String add_time;

        public String getContent() {
            return content;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getIntegral_value() {
            return integral_value;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
