package com.norvomex.module.base.model

/**
 * Supertype of the models and requests. Gson and the PaperParcel files work on the subclasses' own fields.
 */
open class BaseModel
