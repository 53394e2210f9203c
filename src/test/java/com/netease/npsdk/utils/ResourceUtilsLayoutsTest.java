package com.netease.npsdk.utils;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout the SDK loads by name inflates, with each view its code looks up there, of the type it is cast to. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsLayoutsTest {

    private static final String PROFILE = "boltend_sdk_version=TextView reming=LinearLayout back=ImageView"
            + " user_icon=NeCircleImageView user_name=TextView user_id=TextView user_profile=Button change_user=Button"
            + " bind_account=Button change_pass=Button user_help=Button";

    /** layout: the id=Type pairs its classes look up (gaps/ui.md Appendix A, and the layouts of the added screens). */
    private static final String[] LAYOUTS = {
        "ne_sh_login_fragment: clean=ImageView phone_number=LinearLayout area_code_layout=RelativeLayout"
            + " show_area_code=RelativeLayout im_back=ImageView im_logo=ImageView next=Button moble_number=EditText"
            + " close=ImageView area_code=TextView phone_number_lay=LinearLayout login_types=LinearLayout"
            + " area_code_list=ListView",
        "ne_sh_third_login_fragment: im_back=ImageView im_logo=ImageView close=ImageView login_types=LinearLayout"
            + " login_types_third=LinearLayout",
        "ne_sh_boltrend_login_fragment: email=LinearLayout password=RelativeLayout login_types=LinearLayout"
            + " show_password=ImageView ed_pass_word=EditText ed_email=EditText close=ImageView im_back=ImageView"
            + " im_logo=ImageView email_login=Button forget_pass=TextView email_register=TextView",
        "ne_sh_second_login_fragment: im_logo=ImageView close=ImageView next=Button user_icon=ImageView"
            + " user_name=TextView user_time=TextView phone_number=RelativeLayout more_account=LinearLayout"
            + " add_new_account=LinearLayout show_more_account=LinearLayout more_account_scroll=ScrollView"
            + " login_types=LinearLayout",
        "ne_sh_more_login_fragment: im_back=ImageView close=ImageView more_types=LinearLayout",
        "ne_sh_email_login_fragment: email=LinearLayout password=RelativeLayout email_list=ListView"
            + " email_list_layout=RelativeLayout im_back=ImageView show_password=ImageView ed_pass_word=EditText"
            + " ed_email=EditText close=ImageView im_logo=ImageView email_login=Button forget_pass=TextView"
            + " email_register=TextView",
        "ne_sh_phone_password_fragment: phone_number=LinearLayout password=RelativeLayout forget_pass=TextView"
            + " show_password=ImageView ed_pass_word=EditText area_code_layout=RelativeLayout"
            + " show_area_code=RelativeLayout moble_number=EditText clean=ImageView im_back=ImageView"
            + " im_logo=ImageView next=Button close=ImageView area_code=TextView area_code_show=ImageView"
            + " phone_number_lay=LinearLayout area_code_list=ListView",
        "ne_sh_quick_login_fragment: cancle=Button ok=Button",
        "ne_sh_verify_code_fragment: im_back=ImageView close=ImageView show_mobile=TextView time=TextView"
            + " show_protocol=TextView re_send=Button no_code=TextView tv0=TextView tv1=TextView tv2=TextView"
            + " tv3=TextView tv4=TextView tv5=TextView tv_code_0=TextView tv_code_1=TextView tv_code_2=TextView"
            + " tv_code_3=TextView tv_code_4=TextView tv_code_5=TextView ed_code=NeEditText",
        "ne_sh_verify_code_error: ok=Button cancle=Button",
        "ne_sh_delete_account_layout: cancle=Button ok=Button",
        "ne_sh_bind_fragment: clean=ImageView netease_email_login=LinearLayout next=Button moble_number=EditText"
            + " close=ImageView area_code=TextView area_code_show=ImageView phone_number_lay=LinearLayout",
        "ne_sh_area_code_dialog: area_code_list=ListView",
        "ne_sh_area_code_list_item: area_code_name=TextView area_code_number=TextView",
        "ne_sh_user_protocol: web=WebView icon=ImageView btn_agree=Button btn_cancle=Button",
        "ne_sh_taptap_fragment: content=TextView ok=Button close=ImageView",
        "ne_sh_pay_fragment: sdk_pay_button=LinearLayout pay_amount=TextView game_icon=ImageView"
            + " game_name=TextView product_name=TextView cancle=TextView ok=Button",
        "ne_sh_dratenor_layout:",
        "ne_sh_webview_layout: ne_sh_webview=WebView bt_back=ImageView bt_close=ImageView",
        "ne_sh_user_profile_port: " + PROFILE,
        "ne_sh_user_profile_land: " + PROFILE,
        "ne_sh_select_user_icon: select_user_icon_grid_view=GridView back=ImageView save=TextView",
        "ne_sh_select_user_icon_port: select_user_icon_grid_view=GridView rl_back=RelativeLayout save=TextView",
        "ne_sh_select_user_icon_item: user_icon=NeCircleImageView user_icon_select=ImageView",
        "ne_sh_user_help: help_web=WebView user_help=TextView rl_back=RelativeLayout",
        "ne_sh_auto_login:",
        "ne_sh_loading_dialog:",
        "ne_sh_toast_layout: welcome_title=TextView",
        "ne_sh_float_view: ne_float_view_icon_imageView=View",
        "ne_sh_personal_info: back=ImageView change_user_icon=View user_icon=NeCircleImageView"
            + " user_name=TextView user_account=TextView",
        "ne_sh_bind_account: back=ImageView bind_phone=View bind_email=View",
    };

    private static Class<?> type(String name) throws ClassNotFoundException {
        for (String pkg : new String[] {"android.view.", "android.widget.", "android.webkit.",
                "com.netease.npsdk.sh.customview."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    @Test
    public void everyLayoutInflatesWithTheViewsItsCodeLooksUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String spec : LAYOUTS) {
            String layout = spec.substring(0, spec.indexOf(':'));
            int id = ResourceUtils.getLayoutId(activity, layout);
            assertNotEquals(layout, 0, id);
            View root = LayoutInflater.from(activity).inflate(id, null);
            for (String pair : spec.substring(spec.indexOf(':') + 1).trim().split(" ")) {
                if (pair.isEmpty()) continue;
                String[] idType = pair.split("=");
                View view = root.findViewById(ResourceUtils.getResourceId(activity, idType[0]));
                assertTrue(layout + "/" + pair + ": " + view, type(idType[1]).isInstance(view));
            }
        }
    }
}
