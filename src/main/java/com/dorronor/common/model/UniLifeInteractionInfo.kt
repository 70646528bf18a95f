/*
 * Builds a Serializable description of an interaction with life content: which page it targets
 * plus the ids and category data that page needs. Extension functions convert a LifeInfoBean or
 * NewsInfoBean into it, and each one fixes page to a different companion constant.
 */
package com.dorronor.common.model

import java.io.Serializable

/**
 * Only page and lifeId are non-null. tagId defaults to null, and among the converters here only
 * toTagList supplies it.
 */
class UniLifeInteractionInfo(
    val page:String,
    val lifeId:String,
    val lifeFrom:String?,
    val catId:String?,
    val cateId:String?,
    val cateTitle:String?,
    val uid:String?,
    val tagId:String? = null,
 ) : Serializable {
    companion object{
        const val PAGE_LIFE_DETAIL = "detail"
        const val PAGE_LIFE_NEWS_DETAIL = "newsDetail"
        const val PAGE_TAG_LIST = "tagList"
        const val PAGE_CATEGORY_LIST = "categoryList"
        const val PAGE_USER_CENTER = "userCenter"
    }
}

fun LifeInfoBean.toLifeDetail(): UniLifeInteractionInfo {
    return UniLifeInteractionInfo(
        page = UniLifeInteractionInfo.PAGE_LIFE_DETAIL,
        lifeId = life_id,
        lifeFrom = from,
        catId = cat_id,
        cateId = cate_id,
        cateTitle = cate_title,
        uid = uid
    )
}
/**
 * Unlike the other LifeInfoBean converters, this takes cateTitle from the tag's title instead of
 * the item's own cate_title, and it fills tagId from the same tag.
 */
fun LifeInfoBean.toTagList(tagInfoBean: TagInfoBean): UniLifeInteractionInfo {
    return UniLifeInteractionInfo(
        page = UniLifeInteractionInfo.PAGE_TAG_LIST,
        lifeId = life_id,
        lifeFrom = from,
        catId = cat_id,
        cateId = cate_id,
        cateTitle = tagInfoBean.title,
        uid = uid,
        tagId = tagInfoBean.tag_id
    )
}
fun LifeInfoBean.toCategoryList():UniLifeInteractionInfo{
    return UniLifeInteractionInfo(
        page = UniLifeInteractionInfo.PAGE_CATEGORY_LIST,
        lifeId = life_id,
        lifeFrom = from,
        catId = cat_id,
        cateId = cate_id,
        cateTitle = cate_title,
        uid = uid
    )
}
fun LifeInfoBean.toUserCenter():UniLifeInteractionInfo{
    return UniLifeInteractionInfo(
        page = UniLifeInteractionInfo.PAGE_USER_CENTER,
        lifeId = life_id,
        lifeFrom = from,
        catId = cat_id,
        cateId = cate_id,
        cateTitle = cate_title,
        uid = uid
    )
}
/**
 * News items reuse the life shape: news_id goes into lifeId, only cateId is carried over, and
 * every other optional field is null.
 */
fun NewsInfoBean.toNewsDetail(): UniLifeInteractionInfo {
    return UniLifeInteractionInfo(
        page = UniLifeInteractionInfo.PAGE_LIFE_NEWS_DETAIL,
        lifeId = news_id,
        lifeFrom = null,
        catId = null,
        cateId = cate_id,
        cateTitle = null,
        uid = null
    )
}
