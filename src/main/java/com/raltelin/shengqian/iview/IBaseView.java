/*
 * Marker view interface over IView, shared by the app's screen contracts and BasePresenter.
 */
package com.raltelin.shengqian.iview;

import com.app.iview.IView;

public interface IBaseView extends IView {
}
