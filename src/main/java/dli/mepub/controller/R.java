package dli.mepub.controller;

public final class R {
    public static final class anim {
        public static final int push_left_in = 0x7f040006;
        public static final int push_left_out = 0x7f040007;
        public static final int push_right_in = 0x7f040008;
        public static final int push_right_out = 0x7f040009;
        public static final int zoom_in = 0x7f04000a;
        public static final int zoom_out = 0x7f04000b;
    }
    public static final class color {
        public static final int divider = 0x7f090000;
    }
    public static final class dimen {
        public static final int padding_large = 0x7f060002;
        public static final int padding_medium = 0x7f060001;
        public static final int padding_small = 0x7f060000;
        public static final int user_icon = 0x7f060004;
        public static final int user_name = 0x7f060003;
    }
    public static final class drawable {
        public static final int absent = 0x7f020057;
        public static final int audioplayer_play = 0x7f02005d;
        public static final int audioplayer_stop = 0x7f02005e;
        public static final int cheat = 0x7f02006d;
        public static final int dialog_bg = 0x7f020085;
        public static final int dli_logo = 0x7f020086;
        public static final int done = 0x7f020087;
        public static final int ic_action_search = 0x7f0200a1;
        public static final int icon = 0x7f0200d3;
        public static final int ic_error = 0x7f0200ac;
        public static final int ic_launcher = 0x7f0200b4;
        public static final int ic_warning = 0x7f0200d2;
        public static final int lins = 0x7f0200d5;
        public static final int login = 0x7f0200d6;
        public static final int o = 0x7f0200e9;
        public static final int pause = 0x7f0200ef;
        public static final int play = 0x7f0200f0;
        public static final int play_movie = 0x7f0200f1;
        public static final int play_toggle = 0x7f0200f2;
        public static final int playback_seekbar_style = 0x7f0200f3;
        public static final int playback_seekbar_thumb = 0x7f0200f4;
        public static final int progress_dot_default = 0x7f0200f5;
        public static final int progress_dot_pressed = 0x7f0200f6;
        public static final int progressbar_first = 0x7f0200f7;
        public static final int progressbar_outline = 0x7f0200f8;
        public static final int progressbar_second = 0x7f0200f9;
        public static final int rec_pause = 0x7f020100;
        public static final int rec_play = 0x7f020101;
        public static final int rec_rec = 0x7f020102;
        public static final int rec_stop = 0x7f020103;
        public static final int stop = 0x7f020116;
        public static final int user = 0x7f02012f;
        public static final int user2 = 0x7f020130;
        public static final int vol_bar = 0x7f020131;
        public static final int x = 0x7f020139;
    }
    public static final class id {
        public static final int AgainButton = 0x7f070132;
        public static final int AnswerCard = 0x7f0700cb;
        public static final int ConfirmButton = 0x7f0700c9;
        public static final int ContinueButton = 0x7f0700c7;
        public static final int ExplainText = 0x7f0700ca;
        public static final int HandButton = 0x7f070121;
        public static final int LogoImage = 0x7f0700c6;
        public static final int NextButton = 0x7f070122;
        public static final int PreviousButton = 0x7f070120;
        public static final int QuesScroll = 0x7f070124;
        public static final int ScoreCard = 0x7f070134;
        public static final int ScoreScroll = 0x7f0700d2;
        public static final int ScoreStatusText = 0x7f0700cf;
        public static final int ScoreText = 0x7f070133;
        public static final int StartButton = 0x7f070139;
        public static final int StartStatusText = 0x7f070138;
        public static final int StartTitleText = 0x7f070137;
        public static final int StatusText = 0x7f070123;
        public static final int TitleText = 0x7f0700c8;
        public static final int action_service_notify = 0x7f070000;
        public static final int answer_text = 0x7f0700ab;
        public static final int bg_layout = 0x7f0700cd;
        public static final int btnLogin = 0x7f070065;
        public static final int btnPlay = 0x7f0700ae;
        public static final int btnRec = 0x7f0700b4;
        public static final int btnRecPlay = 0x7f0700b3;
        public static final int btnRule = 0x7f07012c;
        public static final int btnSendAnswer = 0x7f070002;
        public static final int btnSocket = 0x7f070131;
        public static final int dialog_close = 0x7f0700d0;
        public static final int dialog_title_image = 0x7f0700ce;
        public static final int edtIP = 0x7f07012f;
        public static final int edtPort = 0x7f070130;
        public static final int grdAnswer = 0x7f070003;
        public static final int grvStudents = 0x7f0700e5;
        public static final int imgLogo = 0x7f07013d;
        public static final int imgTopic = 0x7f070004;
        public static final int imgUser = 0x7f07013a;
        public static final int lins_image = 0x7f0700d1;
        public static final int loginForm = 0x7f0700e7;
        public static final int lowQuality = 0x7f0700b7;
        public static final int mediaDuration = 0x7f0700ad;
        public static final int mediaPosition = 0x7f0700ac;
        public static final int mediaSeek = 0x7f0700af;
        public static final int menu_settings = 0x7f070154;
        public static final int pageItemAudioPlay = 0x7f070114;
        public static final int pageItemAudioStop = 0x7f070115;
        public static final int playDuration = 0x7f0700b5;
        public static final int playPosition = 0x7f0700b6;
        public static final int playSeek = 0x7f0700b1;
        public static final int recDuration = 0x7f0700b2;
        public static final int rgOption = 0x7f070001;
        public static final int scrollView1 = 0x7f07012d;
        public static final int text = 0x7f07013e;
        public static final int textView1 = 0x7f070049;
        public static final int textView2 = 0x7f07004b;
        public static final int toastLayout = 0x7f07013c;
        public static final int txtAccount = 0x7f070064;
        public static final int txtDialogString = 0x7f0700d3;
        public static final int txtExamScore = 0x7f070129;
        public static final int txtNumber = 0x7f07013b;
        public static final int txtPass = 0x7f070066;
        public static final int txtRule = 0x7f07012e;
        public static final int txtSchool = 0x7f070125;
        public static final int txtUserCHName = 0x7f070126;
        public static final int txtstrFin = 0x7f07012a;
        public static final int txtStringScore = 0x7f070128;
        public static final int txtStringUser = 0x7f070127;
        public static final int volume = 0x7f0700b0;
    }
    public static final class layout {
        public static final int answer_list = 0x7f03002f;
        public static final int audio_player = 0x7f030030;
        public static final int audio_rec = 0x7f030031;
        public static final int confirm = 0x7f030036;
        public static final int dialog = 0x7f030039;
        public static final int dialog_items = 0x7f03003a;
        public static final int identity_view = 0x7f030041;
        public static final int loading_wrapper = 0x7f030042;
        public static final int login = 0x7f030044;
        public static final int main = 0x7f030045;
        public static final int pageitem_audio = 0x7f03004c;
        public static final int questions = 0x7f030050;
        public static final int result = 0x7f030051;
        public static final int rule = 0x7f030053;
        public static final int scoket = 0x7f030054;
        public static final int score = 0x7f030055;
        public static final int start = 0x7f030058;
        public static final int student_items = 0x7f030059;
        public static final int toast_layout = 0x7f03005b;
    }
    public static final class menu {
        public static final int activity_main = 0x7f0d0004;
    }
    public static final class string {
        public static final int UnzipBook = 0x7f05000f;
        public static final int abort = 0x7f05000b;
        public static final int account = 0x7f050019;
        public static final int cancel = 0x7f050014;
        public static final int confirm = 0x7f050013;
        public static final int curentTime = 0x7f050011;
        public static final int desc = 0x7f05000c;
        public static final int err_connect_error = 0x7f050008;
        public static final int err_download_not_available = 0x7f050002;
        public static final int err_download_save_fail = 0x7f050003;
        public static final int err_file_not_found = 0x7f050009;
        public static final int err_host_unavailable = 0x7f050004;
        public static final int err_http_403 = 0x7f050005;
        public static final int err_http_503 = 0x7f050006;
        public static final int err_http_error = 0x7f050007;
        public static final int err_mkdir_download = 0x7f050001;
        public static final int err_upload = 0x7f05000a;
        public static final int hello = 0x7f050000;
        public static final int identity = 0x7f050015;
        public static final int img_desc_user = 0x7f050018;
        public static final int ip = 0x7f050017;
        public static final int login = 0x7f05001a;
        public static final int logo = 0x7f05000d;
        public static final int lowQuality = 0x7f050022;
        public static final int menu_settings = 0x7f05000e;
        public static final int no_number = 0x7f050012;
        public static final int play = 0x7f05001e;
        public static final int port = 0x7f050016;
        public static final int pw = 0x7f05001b;
        public static final int recFileExistsAlert = 0x7f050023;
        public static final int recFileExistsConfirm = 0x7f050024;
        public static final int recLowAlert = 0x7f050020;
        public static final int recLowConfirm = 0x7f050021;
        public static final int time = 0x7f05001f;
        public static final int timeout_refresh = 0x7f05001c;
        public static final int timeout_try_again = 0x7f05001d;
        public static final int txtNumber = 0x7f050010;
    }
    public static final class style {
        public static final int AppTheme = 0x7f080000;
        public static final int ScoreDialog = 0x7f080001;
    }
}
