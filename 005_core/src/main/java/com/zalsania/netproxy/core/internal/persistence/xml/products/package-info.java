/**
 * Makes every UUID field bound in this package, such as the uuid attribute of ProductDto, go
 * through UuidAdapter.
 */
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(type = UUID.class, value = UuidAdapter.class))
package com.zalsania.netproxy.core.internal.persistence.xml.products;

import com.zalsania.netproxy.core.internal.persistence.xml.adapters.UuidAdapter;

import java.util.UUID;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
