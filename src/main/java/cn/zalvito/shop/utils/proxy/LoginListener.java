/*
 * Serializable callback told whether a login attempt succeeded.
 */
package cn.zalvito.shop.utils.proxy;

import java.io.Serializable;

public interface LoginListener extends Serializable {
    void loginResult(boolean success);
}
