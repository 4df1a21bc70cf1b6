package com.zenlanor.fz.shouyouhelper.taskmark;

public class APageTaskMark extends PagedTaskMarkBase {
}
