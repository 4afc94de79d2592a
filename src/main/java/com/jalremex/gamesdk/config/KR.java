/*
 * Names Android resource entries as plain strings, grouped by resource kind in nested classes for
 * drawable, color, style, layout and id. Because the values are strings rather than generated int
 * ids, the compiler cannot check that a resource with that name exists, so a mistyped value is not
 * caught at build time. Most values equal their field names; the drawable group is the exception,
 * adding a gg_ prefix.
 */
package com.jalremex.gamesdk.config;

public class KR {
    /**
     * Values add a gg_ prefix to the field name, e.g. ic_suspend holds "gg_ic_suspend";
     * gg_ic_login_btn already carries the prefix, so its value equals its name.
     */
    public static final class drawable {
        /**
         * Paired with ic_login_nosee; the two values differ only in cansee versus nosee, as ic_up
         * and ic_down differ only in their last word.
         */
        public static final String ic_login_cansee = "gg_ic_login_cansee";
        public static final String ic_login_nosee = "gg_ic_login_nosee";
        public static final String ic_suspend = "gg_ic_suspend";
        public static final String ic_up = "gg_ic_up";
        public static final String ic_down = "gg_ic_down";
        public static final String gg_ic_login_btn = "gg_ic_login_btn";
    }

    /**
     * Each value is the same eight-character string as its field name, used here only as a name,
     * never parsed as a number.
     */
    public static final class color {
        public static final String FF8E8E93 = "FF8E8E93";
        public static final String FF01AAFD = "FF01AAFD";
    }

    /**
     * The only style name, and the only value in CamelCase rather than lower case with
     * underscores.
     */
    public static final class style {
        public static final String DialogStyle = "DialogStyle";
    }

    /**
     * Every layout value equals its field name and begins with dialog_gg_, popup_gg_ or
     * activity_gg_.
     */
    public static final class layout {
        public static final String dialog_gg_login = "dialog_gg_login";
        public static final String dialog_gg_register = "dialog_gg_register";
        public static final String dialog_gg_account_register = "dialog_gg_account_register";
        public static final String dialog_gg_phone_register = "dialog_gg_phone_register";
        public static final String dialog_gg_forget_password = "dialog_gg_forget_password";
        /**
         * Right and left variants of the same popup are two separate names, so any change to one
         * usually needs the matching change to the other.
         */
        public static final String popup_gg_float_right = "popup_gg_float_right";
        public static final String popup_gg_float_left = "popup_gg_float_left";
        public static final String dialog_gg_switch_account = "dialog_gg_switch_account";
        public static final String dialog_gg_contact_us = "dialog_gg_contact_us";
        public static final String dialog_gg_bind_id = "dialog_gg_bind_id";
        public static final String dialog_gg_change_password = "dialog_gg_change_password";
        public static final String dialog_gg_bind_phone = "dialog_gg_bind_phone";
        public static final String activity_gg_webview = "activity_gg_webview";
        public static final String popup_gg_item_account_list = "popup_gg_item_account_list";
        public static final String activity_gg_pay = "activity_gg_pay";
        public static final String dialog_gg_progress = "dialog_gg_progress";
        public static final String dialog_gg_bind_id_info = "dialog_gg_bind_id_info";
        public static final String dialog_gg_bind_phone_info = "dialog_gg_bind_phone_info";
        public static final String dialog_gg_notify = "dialog_gg_notify";
        public static final String dialog_gg_announcement = "dialog_gg_announcement";
        public static final String dialog_gg_exit = "dialog_gg_exit";
        public static final String dialog_gg_down_apk = "dialog_gg_down_apk";
    }

    /**
     * View id names, each value equal to its field name; ids sharing the infix after the first
     * underscore, such as nar, pr or fp, are listed together.
     */
    public static final class id {
        public static final String tv_login_forget_password = "tv_login_forget_password";
        public static final String tv_login_register = "tv_login_register";
        public static final String tv_login_phone = "tv_login_phone";
        public static final String tv_login_account_register = "tv_login_account_register";
        public static final String et_login_username = "et_login_username";
        public static final String et_login_password = "et_login_password";
        public static final String iv_login_more = "iv_login_more";
        public static final String btn_login_login = "btn_login_login";
        public static final String ll_login = "ll_login";
        public static final String iv_login_show_psw = "iv_login_show_psw";
        /**
         * tv_register through cb_check carry no shared infix, unlike the groups that follow.
         */
        public static final String tv_register = "tv_register";
        public static final String tv_agreement = "tv_agreement";
        public static final String et_register_username = "et_register_username";
        public static final String et_register_password = "et_register_password";
        public static final String btn_register_register = "btn_register_register";
        public static final String cb_check = "cb_check";
        /**
         * tv_account_register precedes eight ids with the nar infix, ending at cb_nar_check.
         */
        public static final String tv_account_register = "tv_account_register";
        public static final String tv_nar_agreement = "tv_nar_agreement";
        public static final String et_nar_account = "et_nar_account";
        public static final String et_nar_psw = "et_nar_psw";
        public static final String et_nar_psw_again = "et_nar_psw_again";
        public static final String iv_nar_show_psw = "iv_nar_show_psw";
        public static final String iv_nar_show_psw_again = "iv_nar_show_psw_again";
        public static final String btn_nar_register = "btn_nar_register";
        public static final String cb_nar_check = "cb_nar_check";
        /**
         * tv_phone_register precedes eight ids with the pr infix, with et_image_code,
         * iv_image_code and v_line2 mixed in.
         */
        public static final String tv_phone_register = "tv_phone_register";
        public static final String tv_pr_agreement = "tv_pr_agreement";
        public static final String tv_pr_send_code = "tv_pr_send_code";
        public static final String et_pr_phone = "et_pr_phone";
        /**
         * Has no pr infix even though it sits among the pr ids; the group below uses
         * et_fp_image_code and iv_fp_image_code instead.
         */
        public static final String et_image_code = "et_image_code";
        public static final String et_pr_code = "et_pr_code";
        public static final String et_pr_password = "et_pr_password";
        public static final String iv_image_code = "iv_image_code";
        public static final String iv_pr_show_psw = "iv_pr_show_psw";
        public static final String btn_pr_register = "btn_pr_register";
        public static final String cb_pr_check = "cb_pr_check";
        public static final String v_line2 = "v_line2";
        /**
         * tv_forget_password precedes nine ids with the fp infix, ending at btn_fp_submit.
         */
        public static final String tv_forget_password = "tv_forget_password";
        public static final String tv_fp_contact_us = "tv_fp_contact_us";
        public static final String tv_fp_send_code = "tv_fp_send_code";
        public static final String et_fp_phone = "et_fp_phone";
        public static final String et_fp_image_code = "et_fp_image_code";
        public static final String et_fp_code = "et_fp_code";
        public static final String et_fp_password = "et_fp_password";
        public static final String iv_fp_image_code = "iv_fp_image_code";
        public static final String iv_fp_show_psw = "iv_fp_show_psw";
        public static final String btn_fp_submit = "btn_fp_submit";
        /**
         * Six ids share the sf infix, from iv_sf_close to tv_sf_service.
         */
        public static final String iv_sf_close = "iv_sf_close";
        public static final String tv_sf_edit_psw = "tv_sf_edit_psw";
        public static final String tv_sf_bind_phone = "tv_sf_bind_phone";
        public static final String tv_sf_real_name = "tv_sf_real_name";
        public static final String tv_sf_change = "tv_sf_change";
        public static final String tv_sf_service = "tv_sf_service";
        /**
         * Two ssa ids, then three scu ids starting at tv_scu_qq.
         */
        public static final String tv_ssa_cancel = "tv_ssa_cancel";
        public static final String tv_ssa_true = "tv_ssa_true";
        public static final String tv_scu_qq = "tv_scu_qq";
        public static final String tv_scu_close = "tv_scu_close";
        public static final String btn_scu_contact = "btn_scu_contact";
        /**
         * Six ids share the sbi infix, including two btn_ ids, btn_sbi_commit and btn_sbi_play.
         */
        public static final String iv_sbi_close = "iv_sbi_close";
        public static final String et_sbi_name = "et_sbi_name";
        public static final String et_sbi_id = "et_sbi_id";
        public static final String btn_sbi_commit = "btn_sbi_commit";
        public static final String tv_sbi_idtest = "tv_sbi_idtest";
        public static final String btn_sbi_play = "btn_sbi_play";
        /**
         * tv_change_password precedes six ids with the scp infix, ending at btn_scp_commit.
         */
        public static final String tv_change_password = "tv_change_password";
        public static final String et_scp_old_psw = "et_scp_old_psw";
        public static final String et_scp_psw = "et_scp_psw";
        public static final String et_scp_psw_again = "et_scp_psw_again";
        public static final String iv_scp_show_psw = "iv_scp_show_psw";
        public static final String iv_scp_show_psw_again = "iv_scp_show_psw_again";
        public static final String btn_scp_commit = "btn_scp_commit";
        /**
         * tv_bind_phone precedes five ids with the sbp infix, ending at btn_sbp_bind.
         */
        public static final String tv_bind_phone = "tv_bind_phone";
        public static final String tv_sbp_username = "tv_sbp_username";
        public static final String tv_sbp_send_code = "tv_sbp_send_code";
        public static final String et_sbp_phone = "et_sbp_phone";
        public static final String et_sbp_code = "et_sbp_code";
        public static final String btn_sbp_bind = "btn_sbp_bind";
        /**
         * The sw pair has the same shape as the sp pair below, a back id and a webview id each.
         */
        public static final String iv_sw_back = "iv_sw_back";
        public static final String wv_sw_webview = "wv_sw_webview";
        /**
         * Two sial ids, placed between the sw and sp pairs.
         */
        public static final String tv_sial_username = "tv_sial_username";
        public static final String iv_sial_close = "iv_sial_close";
        public static final String iv_sp_back = "iv_sp_back";
        public static final String wv_sp_webview = "wv_sp_webview";
        /**
         * Three sbii ids, then two sbpi ids, each group ending with a close id.
         */
        public static final String tv_sbii_name = "tv_sbii_name";
        public static final String tv_sbii_id = "tv_sbii_id";
        public static final String tv_sbii_close = "tv_sbii_close";
        public static final String tv_sbpi_phone = "tv_sbpi_phone";
        public static final String tv_sbpi_close = "tv_sbpi_close";
        /**
         * Two ids each for sn, sa and se.
         */
        public static final String tv_sn_msg = "tv_sn_msg";
        public static final String btn_sn_sure = "btn_sn_sure";
        public static final String tv_sa_msg = "tv_sa_msg";
        public static final String img_sa_close = "img_sa_close";
        public static final String tv_se_cancel = "tv_se_cancel";
        public static final String tv_se_true = "tv_se_true";
        /**
         * Four ids share the sda infix, the last group in the class.
         */
        public static final String tv_sda_title = "tv_sda_title";
        public static final String pb_sda_progress = "pb_sda_progress";
        public static final String tv_sda_exit = "tv_sda_exit";
        public static final String tv_sda_update = "tv_sda_update";
    }
}
