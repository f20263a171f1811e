// Stand-in (stubs/) for the installer framework's ProductService.
package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.wizard.service.ServiceException;

/**
 * The product tree of a product source ("/product.xml") and its bean properties.
 */
public interface ProductService {
    ProductTree getSoftwareObjectTree(String productSource, String beanId) throws ServiceException;

    /** A property of a product bean; a null bean id means the root. */
    Object getProductBeanProperty(String productSource, String beanId, String property) throws ServiceException;

    void setProductBeanProperty(String productSource, String beanId, String property, Object value) throws ServiceException;

    Object getProductTreeProperty(String productSource, String property) throws ServiceException;

    String getProductTreeRoot(String productSource) throws ServiceException;

    RequiredBytesTable getRequiredBytes(String productSource, String beanId) throws ServiceException;
}
