/*
 * Login contract: the presenter submits or requests a phone code, and the view learns of success.
 */
package cn.zalvito.shop.contract;

public interface LoginContract {

    interface View2 extends BaseContract.View2 {

        void onLoginSuccess();
    }

    interface Presenter extends BaseContract.Presenter {

        void onSubmit();

        void onCodeRequest(String phone);
    }
}
