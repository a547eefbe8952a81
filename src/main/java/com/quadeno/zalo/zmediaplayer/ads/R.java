package com.quadeno.zalo.zmediaplayer.ads;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name= 0x7f0f0057;
    }

    public static final class layout {
        private layout() {}
        public static final int layout_ads_view = 0x7f0d008f;
    }

    public static final class drawable{
        private drawable() {}
        public static final int pause=0x7f080190;
        public static final int play=0x7f0801a0;
    }

    public static final class id{
        private id() {}
        public static final int bottomPanel=0x7f0a0098;
        public static final int countDown=0x7f0a0184;
        public static final int dismissAds=0x7f0a0196;
        public static final int overLay=0x7f0a0300;
        public static final int pauseBtn=0x7f0a030b;
        public static final int playBtn=0x7f0a0321;
        public static final int progressBar=0x7f0a035a;
        public static final int rightPanel=0x7f0a03ec;
        public static final int soundBtn=0x7f0a049e;
        public static final int textureView=0x7f0a04e2;
        public static final int timeLeft=0x7f0a04f1;
        public static final int topPanel=0x7f0a0504;
    }
}
