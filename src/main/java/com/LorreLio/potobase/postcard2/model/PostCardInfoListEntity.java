/*
 * One page of postcard records together with a lastPage value from the listing.
 */
package com.LorreLio.potobase.postcard2.model;

import java.util.List;

public class PostCardInfoListEntity {

    public int lastPage;

    public List<PostCardInfoEntity> list;
}
