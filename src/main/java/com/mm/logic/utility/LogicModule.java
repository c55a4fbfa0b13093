package com.mm.logic.utility;

public class LogicModule {
}
