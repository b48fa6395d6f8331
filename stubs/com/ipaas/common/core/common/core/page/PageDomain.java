package com.ipaas.common.core.common.core.page;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Stand-in for the maker's common library, which no registry serves: a 1-based page number and a
 * page size.
 */
@Data
@AllArgsConstructor
public class PageDomain {

    private Integer pageNum;

    private Integer pageSize;
}
