package cn.syrivo.ticketsdk.activity;

public interface IDkJoinIntroView extends IBaseView {

    /**
     * Delivers the intro text, or failure text through onFail.
     */
    void showIntro(String intro);

    void onFail(String failMsg);
}
