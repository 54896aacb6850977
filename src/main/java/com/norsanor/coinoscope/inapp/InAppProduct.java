/*
 * Catalogues the store products by constant name, which doubles as the product ID string, and
 * classifies each one: only premium_unlimited_1 is a managed one-time product, and every other
 * constant counts as a subscription. Static helpers turn the constants into ID lists for store
 * queries. Per-product methods map each constant to a title string resource and a hash suffix.
 */
package com.norsanor.coinoscope.inapp;

import com.norsanor.coinoscope.R;

import java.util.ArrayList;
import java.util.List;

public enum InAppProduct
{
    no_ads_1,
    premium_monthly_1,
    premium_quarterly_1,
    premium_yearly_1,
    premium_yearly_2,
    premium_unlimited_1;

    /**
     * IDs of every constant in declaration order; toString is not overridden, so each ID equals
     * the constant name.
     */
    public static List<String> ids()
    {
        List<String> ids = new ArrayList<String>();
        for (InAppProduct product : InAppProduct.values())
        {
            ids.add(product.toString());
        }
        return ids;
    }

    public static List<String> managedProductIds()
    {
        List<String> ids = new ArrayList<String>();
        for (InAppProduct product : InAppProduct.values())
        {
            if (product.isManagedProduct())
            {
                ids.add(product.toString());
            }
        }
        return ids;
    }

    public static List<String> subscriptionIds()
    {
        List<String> ids = new ArrayList<String>();
        for (InAppProduct product : InAppProduct.subscriptions())
        {
            ids.add(product.toString());
        }
        return ids;
    }

    /**
     * This list is kept by hand and must match isSubscription, which is true for every constant
     * except premium_unlimited_1, so a new subscription constant must be added here too.
     */
    public static InAppProduct[] subscriptions()
    {
        return new InAppProduct[] {
            no_ads_1,
            premium_monthly_1,
            premium_quarterly_1,
            premium_yearly_1,
            premium_yearly_2
        };
    }

    /**
     * Drops every "_1" from the name and prefixes an underscore: premium_monthly_1 gives
     * "_premium_monthly", while premium_yearly_2 keeps its suffix as "_premium_yearly_2".
     */
    public String getHashPostfix()
    {
        return "_" + this.toString().replace("_1", "");
    }

    public String getID()
    {
        return toString();
    }

    public List<String> getIDAsList()
    {
        List<String> ids = new ArrayList<String>();
        ids.add(this.getID());
        return ids;
    }

    public int getTitleResId()
    {
        switch (this)
        {
            case no_ads_1:
                return R.string.no_ads_subscription;
            case premium_monthly_1:
                return R.string.monthly_subscription;
            case premium_quarterly_1:
                return R.string.quarterly_subscription;
            case premium_yearly_1:
            case premium_yearly_2:
                return R.string.yearly_subscription;
            case premium_unlimited_1:
                return R.string.one_time_purchase;
        }
        // Reached only by a constant with no case above; every current constant has one.
        return 0;
    }

    public boolean isManagedProduct()
    {
        return this == premium_unlimited_1;
    }

    /**
     * True for all premium constants, subscription or one-time; no_ads_1 is the only constant that
     * returns false.
     */
    public boolean isPermanentDesktopSession()
    {
        return premium_monthly_1 == this ||
               premium_quarterly_1 == this ||
               premium_yearly_1 == this ||
               premium_yearly_2 == this ||
               premium_unlimited_1 == this;
    }

    public boolean isSubscription()
    {
        return !isManagedProduct();
    }
}
