package cn.tortanex.blewifi;

public final class R {

    private R() {
    }
}
