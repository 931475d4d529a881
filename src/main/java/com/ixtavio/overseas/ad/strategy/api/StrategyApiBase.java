/*
 * Empty abstract base class that declares no fields, methods or state.
 */
package com.ixtavio.overseas.ad.strategy.api;

public abstract class StrategyApiBase{
}
