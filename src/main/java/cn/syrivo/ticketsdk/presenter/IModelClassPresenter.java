package cn.syrivo.ticketsdk.presenter;

public interface IModelClassPresenter {
    void getFirstModelClassPlans(String dkmemberid, String longitude, int latitude);

    void getNextModelClassPlans(String dkmemberid, String longitude, int latitude);
}
