package com.app.model.form;

import java.io.Serializable;

/**
 * 界面之间传递的参数
 */
public class Form implements Serializable {
}
