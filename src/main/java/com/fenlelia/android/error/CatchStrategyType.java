package com.fenlelia.android.error;

/**
 * Names the available ways of handling a caught exception.
 */
public enum CatchStrategyType {
    LOG, // добавление ошибки в лог-файл
    CRASH, // вызов реального краша приложения
    TERM
}
