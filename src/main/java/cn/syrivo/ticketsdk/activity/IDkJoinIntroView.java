package cn.syrivo.ticketsdk.activity;

public interface IDkJoinIntroView extends IBaseView {

    /**
     * Delivers the intro image URL, or failure text through onFail.
     */
    void showIntro(String imageUrl);

    void onFail(String failMsg);
}
