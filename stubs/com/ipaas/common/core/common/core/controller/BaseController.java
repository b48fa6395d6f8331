package com.ipaas.common.core.common.core.controller;

/**
 * Stand-in for the maker's common library, which no registry serves: the base class that
 * HistoryController extends. Nothing of it is used.
 */
public class BaseController {
}
