/*
 * Lets a list item report its view type through a TypeFactory.
 */
package com.dorronor.shequ.weight;

public interface Visitable {

    //ItemViewType
    int type(TypeFactory typeFactory);

}
