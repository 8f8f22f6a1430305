/*
 * Drives the station list screen. It keeps the current oil number and sort code, requests pages of
 * stations through the user controller, and adds them to a list the view reads. listP holds the
 * last response and is also the object sent as the next request; getFirst and getNoLocation reset
 * its oils before loading. It also loads banners, reports banner clicks, fetches filter options,
 * and asks the function router for the device location, reloading the list when one arrives.
 */
package com.raltelin.shengqian.presenter;

import android.os.Handler;

import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.raltelin.shengqian.controller.BaseControllerFactory;
import com.raltelin.shengqian.controller.IUserController;
import com.raltelin.shengqian.iview.IMainView;
import com.raltelin.shengqian.model.OilBannersP;
import com.raltelin.shengqian.model.OilsP;
import com.raltelin.shengqian.model.bean.OilSearchConditionP;
import com.raltelin.shengqian.model.bean.OilsB;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends BasePresenter {

    private IMainView iView = null;
    /**
     * Serves both as the request form sent to getOilGasesList and as the last page received; the
     * callback replaces it with each successful response.
     */
    private OilsP listP=new OilsP();
    private List<OilsB> list =new ArrayList<>();
    /**
     * Initial filter values, written onto listP by getData before every request.
     */
    private  String sort="gep";
    private  String oil="92";
    private IUserController controller;
    public MainPresenter(IMainView iView) {
        super(iView);
        this.iView =iView;
        controller= BaseControllerFactory.getUserController();



    }



    public String getSort() {
        return sort;
    }

    public String getOil() {
        return oil;
    }

    private RequestDataCallback<OilsP> callback= new RequestDataCallback<OilsP>() {
        @Override
        public void dataCallback(OilsP reponseP) {
            // needFinish is true here, unlike in the detail and order presenters.
            if (checkCallbackData(reponseP, true)){
                if (reponseP.getError()==0){
                   // Null oils marks a fresh first-page load, so the accumulated list is cleared
                   // before the first page is added; later pages append.
                   if (listP.getOils()==null){
                       list.clear();
                   }
                    // The response object is what the next getData sends, with oil and sort
                    // written back onto it.
                    listP=reponseP;
                    // A missing oils array is replaced with an empty list, so addAll and the view
                    // never get null.
                    if (reponseP.getOils()==null){
                        reponseP.setOils(new ArrayList<>());
                    }
                    list.addAll(reponseP.getOils());
                    iView.getDataSucess(reponseP);
                }else {
                    iView.showToast(reponseP.getError_reason());
                }
            }
            // Runs on every outcome, including a failed checkCallbackData, so the view always gets
            // requestDataFinish.
            iView.requestDataFinish();
        }
    };

    private void getData(){
        // Recreated if null before the filters are written onto it.
        if (listP==null){
            listP=new OilsP();
        }
        listP.setOil_no(oil);
        listP.setSort(sort);
        controller.getOilGasesList(listP,callback);
    }





    /**设置排序*/
    public void  setSort(String param){
        // An equal value returns early, so picking the current sort again sends no request.
        if (sort.equals(param)){
            return;
        }
        sort=param;
        iView.startRequestData();
        // Unlike changeParams, startRequestData is called before the reload.
        getFirst();


    }
    /**设置油品种类*/
    public void  setOil(String param){
        if (oil.equals(param)){
            return;
        }

        oil=param;
        iView.startRequestData();
        getFirst();

    }
    /**改变筛选条件*/
    public void changeParams(String sort,String oil){
        // One reload covers a change to either or both values; e.g. sort gep to price with oil 92
        // unchanged reloads once, and no startRequestData is sent.
        boolean getData=false;
        if(!this.sort.equals(sort)){
            this.sort=sort;
            getData=true;
        }
        if (!this.oil.equals(oil)){
            this.oil=oil;
            getData=true;
        }
        if (getData){
            getFirst();
        }
    }
    /**获取数据*/
    public List<OilsB> getList() {
        // Returns the live list the callback changes, not a copy.
        return list;
    }
    /**获取下一页*/
    public  void  getNext(){
        if (listP!=null){
            // On the last page no request is made; the toast and requestDataFinish are posted 222
            // ms later on a Handler bound to the calling thread's looper.
            if (listP.isLastPaged()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iView.showToast("已经是最后一页了");
                        iView.requestDataFinish();
                    }
                }, 222);
            } else{
                /**获取下一页*/
                getData();
            }
        }

    }



    /**开启定位*/
    public void getLocation(final boolean showRefresh){
        ControllerFactory.getAppController().getFunctionRouter().getLocation(new RequestDataCallback<double[]>() {
            @Override
            public void dataCallback(double[] location) {
                // A null location counts as failure; any non-null array reloads from the first
                // page, with the toast only when showRefresh is true.
                if (location==null){
                    iView.getLocationFail();
                }else {
                    getFirst();
                    if (showRefresh){
                        iView.showToast("定位成功，已刷新您的位置");
                    }


                }

            }
        });
    }
    /**获取第一页信息*/
    public void getFirst(){
        // Without a stored location the list is left as is, and the view gets a location failure
        // plus a finish call.
        if (RuntimeData.getInstance().hasLocation()){
            listP.setOils(null);
            list.clear();
            getData();
        }else{
            iView.getLocationFail();
            iView.requestDataFinish();
        }
    }
    /**
     * Same reset and load as getFirst, without the location check.
     */
    public void getNoLocation(){
        listP.setOils(null);
        list.clear();
        getData();
    }
    /**获取Banner*/
    public void  getOilBanners(){
        // requestDataFinish comes first; initBanner then receives the data on success, or null
        // when the check or the error code fails.
        controller.getOilBanners(1,new RequestDataCallback<OilBannersP>() {
            @Override
            public void dataCallback(OilBannersP oilBannersP) {
                iView.requestDataFinish();
                if (checkCallbackData(oilBannersP, true) ){
                    if (oilBannersP.getError()==0){
                        iView.initBanner(oilBannersP);
                    }else {
                        iView.initBanner(null);
                        iView.showToast(oilBannersP.getError_reason());
                    }

                }else{
                    iView.initBanner(null);
                }
            }
        });
    }
    /**广告点击上报*/
    public  void  bannerClickReport(int  banner_id){
        controller.bannerClickReport(banner_id, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                iView.requestDataFinish();
                // Only a non-zero error shows a toast; success is silent.
                if (checkCallbackData(generalResultP, true)) {
                    if (generalResultP.getError() != 0) {
                        iView.showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }
    /**获取油站筛选条件*/
    public void  getOilSearchTables(){
        controller.gas_table(new RequestDataCallback<OilSearchConditionP>() {
            @Override
            public void dataCallback(OilSearchConditionP oilSearchConditionP) {
                // needFinish is false; only a success reaches the view, and failures are dropped
                // with no callback.
                if (checkCallbackData(oilSearchConditionP,false)){
                    if (oilSearchConditionP.isErrorNone()){
                        iView.getOilTableSuccess(oilSearchConditionP);
                    }
                }
            }
        });

    }
}
