/*
 * Holds one after-sale request as flat text fields plus two nested objects: the confirmation data
 * in map_pop and the ordered goods in orderGoods. Every scalar value is a String, so counts,
 * amounts, times and flags are stored exactly as given, and any arithmetic or comparison has to
 * parse them first. No method does more than read or write one field, so nothing here checks that
 * the fields agree with each other.
 */
package cn.zalvito.shop.bean;

import java.io.Serializable;

/**
 * Detail of a return or refund request. back_imgs is a JSON array of MediaUploadBean; map_pop
 * asks for a confirmation before the after-sale page opens.
 */
public class BackDetailBean implements Serializable {

    /**
     * Each field stays null until its setter runs, so code reading a partly filled detail must
     * check for null before using a value.
     */
    private String detail_id;
    private String item_id;
    private String local_workorder_id;
    private String create_time;
    /**
     * The status is text. Compare it with equals, because == tests object identity and two equal
     * strings need not be the same object.
     */
    private String back_status;
    private String back_style;
    /**
     * Nothing here keeps back_count at or under canBackNum. Such a check must parse both first:
     * "3" against "2" needs Integer.parseInt on each before 3 > 2 can be tested.
     */
    private String back_count;
    private String canBackNum;
    /**
     * The amount is text. If amounts are summed, parse them with BigDecimal rather than double,
     * since 0.1 plus 0.2 as doubles gives 0.30000000000000004.
     */
    private String back_apply_amount;
    private String back_reason;
    private String back_detail;
    /**
     * The images are kept as one raw string rather than a list, so they must be parsed into items
     * before display and written back to text after any change.
     */
    private String back_imgs;
    /**
     * The bean property keeps the name autid_message because JavaBean property names come from
     * getAutid_message and setAutid_message, not from the field. Rename the field and its
     * accessors together.
     */
    private String autid_message;
    private String back_name;
    private String back_mobile;
    private String back_address;
    /**
     * The back_* and door_* fields form two independent name, mobile and address sets; nothing
     * copies one set into the other.
     */
    private String door_name;
    private String door_mobile;
    private String door_address;
    /**
     * This flag is text, and expressage_company and expressage_num are plain strings that are
     * stored whatever this flag holds.
     */
    private String if_expressage;
    private String expressage_company;
    private String expressage_num;
    /**
     * One text flag covers both update and delete; nothing here splits it into two permissions.
     */
    private String detailCanUpdateAndDelete;
    /**
     * This is null when no confirmation object is set, so check getMap_pop() for null before
     * reading its fields.
     */
    private MapPopBean map_pop;
    private OrderProductBean orderGoods;

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getLocal_workorder_id() {
        return local_workorder_id;
    }

    public void setLocal_workorder_id(String local_workorder_id) {
        this.local_workorder_id = local_workorder_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getBack_status() {
        return back_status;
    }

    public void setBack_status(String back_status) {
        this.back_status = back_status;
    }

    public String getBack_style() {
        return back_style;
    }

    public void setBack_style(String back_style) {
        this.back_style = back_style;
    }

    public String getBack_count() {
        return back_count;
    }

    public void setBack_count(String back_count) {
        this.back_count = back_count;
    }

    public String getCanBackNum() {
        return canBackNum;
    }

    public void setCanBackNum(String canBackNum) {
        this.canBackNum = canBackNum;
    }

    public String getBack_apply_amount() {
        return back_apply_amount;
    }

    public void setBack_apply_amount(String back_apply_amount) {
        this.back_apply_amount = back_apply_amount;
    }

    public String getBack_reason() {
        return back_reason;
    }

    public void setBack_reason(String back_reason) {
        this.back_reason = back_reason;
    }

    public String getBack_detail() {
        return back_detail;
    }

    public void setBack_detail(String back_detail) {
        this.back_detail = back_detail;
    }

    public String getBack_imgs() {
        return back_imgs;
    }

    public void setBack_imgs(String back_imgs) {
        this.back_imgs = back_imgs;
    }

    public String getAutid_message() {
        return autid_message;
    }

    public void setAutid_message(String autid_message) {
        this.autid_message = autid_message;
    }

    public String getBack_name() {
        return back_name;
    }

    public void setBack_name(String back_name) {
        this.back_name = back_name;
    }

    public String getBack_mobile() {
        return back_mobile;
    }

    public void setBack_mobile(String back_mobile) {
        this.back_mobile = back_mobile;
    }

    public String getBack_address() {
        return back_address;
    }

    public void setBack_address(String back_address) {
        this.back_address = back_address;
    }

    public String getDoor_name() {
        return door_name;
    }

    public void setDoor_name(String door_name) {
        this.door_name = door_name;
    }

    public String getDoor_mobile() {
        return door_mobile;
    }

    public void setDoor_mobile(String door_mobile) {
        this.door_mobile = door_mobile;
    }

    public String getDoor_address() {
        return door_address;
    }

    public void setDoor_address(String door_address) {
        this.door_address = door_address;
    }

    public String getIf_expressage() {
        return if_expressage;
    }

    public void setIf_expressage(String if_expressage) {
        this.if_expressage = if_expressage;
    }

    public String getExpressage_company() {
        return expressage_company;
    }

    public void setExpressage_company(String expressage_company) {
        this.expressage_company = expressage_company;
    }

    public String getExpressage_num() {
        return expressage_num;
    }

    public void setExpressage_num(String expressage_num) {
        this.expressage_num = expressage_num;
    }

    public String getDetailCanUpdateAndDelete() {
        return detailCanUpdateAndDelete;
    }

    public void setDetailCanUpdateAndDelete(String detailCanUpdateAndDelete) {
        this.detailCanUpdateAndDelete = detailCanUpdateAndDelete;
    }

    public MapPopBean getMap_pop() {
        return map_pop;
    }

    public void setMap_pop(MapPopBean map_pop) {
        this.map_pop = map_pop;
    }

    public OrderProductBean getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(OrderProductBean orderGoods) {
        this.orderGoods = orderGoods;
    }

    /**
     * Confirmation to show first: Y "Y" shows it, with the two messages.
     */
    public static class MapPopBean implements Serializable {

        /**
         * The upper-case field name gives the accessors getY and setY.
         */
        private String Y;
        /**
         * Both messages are plain text and stay null until set; nothing here requires them to be
         * present when the popup is shown.
         */
        private String popMsg1;
        private String popMsg2;

        public String getY() {
            return Y;
        }

        public void setY(String Y) {
            this.Y = Y;
        }

        public String getPopMsg1() {
            return popMsg1;
        }

        public void setPopMsg1(String popMsg1) {
            this.popMsg1 = popMsg1;
        }

        public String getPopMsg2() {
            return popMsg2;
        }

        public void setPopMsg2(String popMsg2) {
            this.popMsg2 = popMsg2;
        }
    }
}
