/*
 * Holds the mixed find list and picks a view type for each item by its class, then hands binding
 * to the provider that is registered for that type.
 */
package com.talvetro.yogeng.module.find.adapter

import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.gsd.talvetro.weplay.base.XViewHolder
import com.talvetro.yogeng.module.find.bean.CollectionInfo
import com.talvetro.yogeng.module.find.bean.RecommendInfo

class FindAdapter : MultipleItemRvAdapter<Any, XViewHolder>{

    constructor(data: List<Any>) : super(data)

    init {
        // Runs after the superclass constructor so the providers are registered before any binding
        // happens.
        finishInitialize()
    }

    /**
     * Any item that is neither type is routed to COLLECTION, where CollectionProvider's cast
     * fails.
     */
    override fun getViewType(any: Any) : Int{
        return when(any){
            is RecommendInfo ->ViewType.RECOMMEND.value
            is CollectionInfo ->ViewType.COLLECTION.value
            else ->ViewType.COLLECTION.value
        }
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(RecommendProvider())
        mProviderDelegate.registerProvider(CollectionProvider())
    }


    /**
     * Each value must equal the viewType() returned by the matching provider.
     */
    enum class ViewType(val value:Int){
        RECOMMEND(0),
        COLLECTION(1)
    }
}
