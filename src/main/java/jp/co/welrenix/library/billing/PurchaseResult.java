package jp.co.welrenix.library.billing;

/** The store's record of a paid purchase. */
public class PurchaseResult
{
}
