/*
 * An empty ViewModel, holding no state or methods.
 */
package daltara.max.appollution.modules.pollutantInfo

import androidx.lifecycle.ViewModel

class PollutantInfoViewModel : ViewModel()
