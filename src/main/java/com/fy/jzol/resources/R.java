package com.fy.jzol.resources;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f040002;
        public static final int padding_medium=0x7f040001;
        public static final int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int download_dlg_bg=0x7f020002;
        public static final int game_icon=0x7f020003;
        public static final int ic_action_search=0x7f020004;
        public static final int myprogress_style=0x7f020005;
    }
    public static final class id {
        public static final int button_createRole=0x7f070009;
        public static final int button_download=0x7f070005;
        public static final int button_enterGame=0x7f07000a;
        public static final int button_exitGame=0x7f07000c;
        public static final int button_levelUp=0x7f07000b;
        public static final int button_login=0x7f070001;
        public static final int button_pay=0x7f070008;
        public static final int button_pay_sdk=0x7f070003;
        public static final int button_selectServer=0x7f070006;
        public static final int button_share=0x7f070004;
        public static final int button_switchs=0x7f070002;
        public static final int linearLayout1=0x7f070007;
        public static final int mProgressBar=0x7f070010;
        public static final int mTextView=0x7f070011;
        public static final int textView1=0x7f070000;
        public static final int tv_token=0x7f07000f;
        public static final int tv_userid=0x7f07000d;
        public static final int tv_username=0x7f07000e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_test=0x7f030001;
        public static final int download_dialog=0x7f030002;
        public static final int my_progress=0x7f030003;
    }
    public static final class string {
        public static final int action_settings=0x7f05000a;
        public static final int app_name=0x7f050000;
        public static final int hello=0x7f050004;
        public static final int hello_world=0x7f050001;
        public static final int loginSdk=0x7f050005;
        public static final int login_title=0x7f050007;
        public static final int menu_settings=0x7f050002;
        public static final int paySdk=0x7f050006;
        public static final int titleBar_left_button=0x7f050008;
        public static final int titleBar_right_button=0x7f050009;
        public static final int title_activity_main=0x7f050003;
        public static final int title_activity_test=0x7f05000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060001;
        public static final int AppTheme=0x7f060000;
        public static final int UnityThemeSelector=0x7f060002;
    }
}
