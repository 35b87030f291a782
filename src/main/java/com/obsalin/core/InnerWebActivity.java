package com.obsalin.core;

/**
 * 内嵌网页：与首页相同的页面容器和jsadapter桥，打开启动参数中"url"指定的页面；
 * 页面调用Close时以结果码21返回，打开它的页面收到onClose
 */
public class InnerWebActivity extends ObsaLinActivity {
}
