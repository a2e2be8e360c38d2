/*
 * Base for presenters. It keeps the callback view and a RequestManager built on that same view,
 * which subclasses use to issue requests.
 */
package cn.zalvito.shop.net;

import cn.zalvito.shop.base.PageView;
import cn.zalvito.shop.base.RequestCallback;

public class RequestPresenter {
    private RequestCallback view;
    protected RequestManager request;

    public RequestPresenter(RequestCallback view) {
        this.view = view;
        this.request = new RequestManager(view);
    }

    /**
     * 只允许被子类调用，不允许声明东西
     *
     * @return view
     */
    protected RequestCallback getView() {
        return this.view;
    }

    /**
     * Throws IllegalAccessError unless the view also implements PageView, so only presenters of
     * paged screens may call it.
     */
    protected PageView getPageableView() {
        if (!(view instanceof PageView)) {
            throw new IllegalAccessError("page not extends IPageableLayout");
        }
        return (PageView) view;
    }
}
