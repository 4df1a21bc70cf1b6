package com.zenlanor.fz.shouyouhelper.taskmark;

public class SimpleTaskMark extends TaskMark {
}
