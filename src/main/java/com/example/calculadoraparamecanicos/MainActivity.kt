/*
 * Hosts the app's single activity and its Compose interface. It offers a timed splash that leads
 * to an update gate, a connectivity gate and then the main menu. The main menu moves between a
 * home page, category and function grids, converter screens and a chat screen, using an in-memory
 * screen stack. Connectivity is read from ConnectivityManager transports, and update checks build
 * a Retrofit client whose request runs on the IO dispatcher inside lifecycleScope. Shared state
 * lives in Compose state: AppEntryPoint reads isUpdateRequired and updateUrl, while MainScreen
 * owns currentScreen and previousScreens and passes both to the navigation helpers.
 */
package com.example.calculadoraparamecanicos

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Activity that is both the Android entry point and the owner of every composable below, so those
 * composables can read its properties (secureStorage, updateUrl, isUpdateRequired) and call
 * isInternetAvailable directly.
 */
class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setContent runs, so every composable that reads it, such as the
     * ChatScreen branch of MainScreen, sees an initialised value; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var secureStorage: SecureStorage
    /**
     * Read only in the isUpdateRequired branch of AppEntryPoint, so whatever sets the flag to true
     * must assign this first, otherwise composing UpdateScreen throws on the uninitialised
     * lateinit.
     */
    lateinit var updateUrl: String
    /**
     * Backed by mutableStateOf, so any composable that read it recomposes when it flips;
     * AppEntryPoint uses it to pick UpdateScreen over the main content.
     */
    var isUpdateRequired by mutableStateOf(false)

    // Define the categories of functions
    private val categories = listOf(
        FunctionCategory("Conversiones", listOf(
            FunctionItem("Presiones", true),
            FunctionItem("Torque", true),
            FunctionItem("Temperatura", true),
            FunctionItem("Longitud", true),
            FunctionItem("Volumen", true),
            FunctionItem("Velocidad", true)
        )),
        FunctionCategory("Cálculos de Motor", listOf(
            FunctionItem("Relación de Compresión", true),
            FunctionItem("Desplazamiento del Motor"),
            FunctionItem("Velocidad del Pistón"),
            FunctionItem("Potencia Teórica del Motor")
        )),
        FunctionCategory("Diagnóstico", listOf(
            FunctionItem("Diagnóstico de Baterías"),
            FunctionItem("Códigos de Error OBD-II")
        )),
        FunctionCategory("Combustible", listOf(
            FunctionItem("Mezcla de Combustible"),
            FunctionItem("Consumo de Combustible"),
            FunctionItem("Cálculos de Combustible")
        )),
        FunctionCategory("Mecánica General", listOf(
            FunctionItem("Estimador de Costos"),
            FunctionItem("Guía de Par de Apriete"),
            FunctionItem("Relación de Transmisión"),
            FunctionItem("Guía de Fluidos"),
            FunctionItem("Cálculos de Fuerza y Movimiento")
        )),
        FunctionCategory("Mantenimiento", listOf(
            FunctionItem("Temporizador de Mantenimiento"),
            FunctionItem("Dimensiones de Neumáticos")
        )),
        FunctionCategory("Electricidad", listOf(
            FunctionItem("Electricidad y Electrónica")
        ))
    )

    /**
     * Order matters: super first, then secureStorage is created with this activity as context, and
     * only then is the Compose tree set, because composables read secureStorage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        secureStorage = SecureStorage(this) // Inicializar SecureStorage con el contexto de la actividad

        // Versión actual de la app
        val currentVersion = "1.3.0"

        // Lanzar la actividad con Jetpack Compose
        setContent {
            // The theme wraps the whole tree; MainActivityContent receives the activity itself and
            // the hard-coded version string, so anything it does with updates works from that
            // literal.
            CalculadoraMecanicosTheme {
                MainActivityContent(this@MainActivity, currentVersion)
            }
        }
    }

    // Method to check if there is internet
    fun isInternetAvailable(): Boolean {
        // activeNetwork may be null when nothing is connected; getNetworkCapabilities then yields
        // null, and the ?. chain below turns that into false rather than throwing.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // Only Wi-Fi or cellular transports count, so a device on Ethernet alone returns false.
        // Because only the transport is checked and not validation, a Wi-Fi link with no real
        // internet access still returns true.
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
    }

    // Method to check for updates
    fun checkForUpdate(currentVersion: String) {
        // The base URL comes from the system property update.base.url with a built-in fallback;
        // Retrofit requires it to end in a slash. The logging interceptor at BODY level writes
        // full request and response bodies to the log.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("update.base.url", "https://updates.example/")) // URL base del servidor
            .addConverterFactory(GsonConverterFactory.create()) // Convertidor JSON
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(
                        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
                    ) // Registro HTTP
                    .build()
            )
            .build()

        // Retrofit generates an implementation of UpdateApiService at runtime, bound to the base
        // URL, Gson converter and OkHttp client configured above.
        val service = retrofit.create(UpdateApiService::class.java)

        // Realiza la llamada en segundo plano
        lifecycleScope.launch(Dispatchers.IO) {
            // fetchUpdate runs on Dispatchers.IO inside lifecycleScope, so the request is
            // cancelled when the activity is destroyed; the activity is passed as its third
            // argument.
            fetchUpdate(service, currentVersion, this@MainActivity)
        }
    }





    /**
     * Chooses what fills the window. Both state holders are remembered, so they survive
     * recomposition but not recreation of the activity; hasInternet starts true so nothing blocks
     * while the splash shows.
     */
    @Composable
    fun AppEntryPoint() {
        val showSplash = remember { mutableStateOf(true) }
        val hasInternet = remember { mutableStateOf(true) }
        val context = LocalContext.current

        // Mostrar el splash screen por 3 segundos
        LaunchedEffect(true) {
            // The constant key makes this effect run once while AppEntryPoint stays in
            // composition. Connectivity is sampled once after 3000 ms and never rechecked, so
            // losing the network later does not bring back the dialog.
            delay(3000)
            hasInternet.value = isInternetAvailable()
            showSplash.value = false
        }

        // Mostrar el splash o el contenido principal
        if (showSplash.value) {
            // Branch order sets priority: splash first, then the update gate, then connectivity.
            // If an update is required and there is no internet, UpdateScreen is what shows.
            SplashScreen()
        } else if (isUpdateRequired) {
            UpdateScreen(updateUrl)
        } else if (hasInternet.value) {
            MainScreen()
        } else {
            // Mostrar un diálogo que bloquea la aplicación si no hay internet
            NoInternetDialog {
                // The dialog's only button calls closeApp with the composition's context; there is
                // no retry path from here.
                closeApp(context)
            }
        }
    }





    @Composable
    fun SplashScreen() {
        // The scale is applied through graphicsLayer, so it affects only drawing, not layout.
        // It grows from half size to full once the splash is first shown.
        val started = remember { mutableStateOf(false) }
        // started flips to true after the first composition, so the first frame targets 0.5 and
        // the scale then animates to 1 over 3000 ms, the same span as the delay in AppEntryPoint.
        // Because graphicsLayer precedes background, the blue fill shrinks with the logo too: at
        // 0.5 it covers only the central half of each axis.
        LaunchedEffect(Unit) { started.value = true }
        val scale = animateFloatAsState(
            targetValue = if (started.value) 1f else 0.5f,
            animationSpec = tween(durationMillis = 3000, easing = FastOutSlowInEasing)
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(scaleX = scale.value, scaleY = scale.value)
                .background(Color(0xFF00A2FC)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The logo is fixed at 150 dp and is laid out at that size; only its drawing is scaled
            // by the parent layer.
            Image(
                painter = painterResource(id = R.drawable.logotipo_ap_motorsport_gt),
                contentDescription = "Logo Example Garage",
                modifier = Modifier.size(150.dp)
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = "Created By Example Garage",
                color = Color.White,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }


    @Composable
fun NoInternetDialog(onCloseApp: () -> Unit) {
    // An empty onDismissRequest means back presses and taps outside do nothing, so the Cerrar App
    // button is the only way out of this dialog.
    AlertDialog(
        onDismissRequest = {}, // No se puede cerrar el diálogo
        confirmButton = {
            Button(onClick = onCloseApp) {
                Text("Cerrar App")
            }
        },
        title = {
            Text(
                text = "Sin conexión a Internet",
                color = Color.Red, // Color de título destacado
                style = MaterialTheme.typography.titleLarge
            )
        },
        text = {
            Text(
                text = "La aplicación requiere conexión a Internet para continuar. Por favor, verifica tu conexión y vuelve a intentarlo.",
                style = MaterialTheme.typography.bodyLarge
            )
        },
        modifier = Modifier.fillMaxWidth()
    )
}




    /**
     * Like NoInternetDialog, this cannot be dismissed by back or outside taps; the only ways out
     * are the two button composables, which both get the composition's context.
     */
    @Composable
    fun UpdateScreen(updateUrl: String) {
        val context = LocalContext.current

        // Mostrar un diálogo de actualización requerida
        AlertDialog(
            onDismissRequest = {}, // No se puede cerrar el diálogo
            confirmButton = {
                UpdateConfirmButton(updateUrl, context)
            },
            dismissButton = {
                UpdateDismissButton(context)
            },
            title = {
                Text(
                    text = "Actualización Requerida",
                    color = Color.Red, // Color de título destacado
                    style = MaterialTheme.typography.titleLarge
                )
            },
            text = {
                Text(
                    text = "Hay una nueva versión disponible. Por favor, actualiza la app para continuar.",
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        )
    }



    /**
     * Destinations for MainScreen's when; the sealed hierarchy makes that when exhaustive, so
     * adding a subclass forces a new branch there. Category and Function carry a FunctionCategory
     * and compare by value as data classes; the rest are singletons.
     */
    sealed class Screen {
        object Home : Screen()
        data class Category(val category: FunctionCategory) : Screen()
        data class Function(val category: FunctionCategory) : Screen()
        object Chat : Screen()
        object Presiones : Screen()
        object Torque : Screen()
        object Temperatura : Screen()
        object Longitud : Screen()
        object Volumen : Screen()
        object Velocidad : Screen()
        object RelacionCompresion : Screen()
        object EnDesarrollo : Screen()
    }

    @Composable
    fun MainScreen() {
        // Lógica de navegación y menú
        val currentScreen = remember { mutableStateOf<Screen>(Screen.Home) }
        // Back stack of earlier screens. It is held as an immutable List that the helpers replace
        // as a whole, which is what lets Compose notice the change and recompose.
        val previousScreens = remember { mutableStateOf<List<Screen>>(emptyList()) }
        val backHandlerEnabled = previousScreens.value.isNotEmpty()

        // Enabled only while the stack is non-empty; on Home with an empty stack, the system back
        // press falls through to the activity's default handling.
        BackHandler(enabled = backHandlerEnabled) {
            navigateBack(previousScreens, currentScreen)
        }

        // Rebuilt on every recomposition of MainScreen, since it is not remembered. This list is
        // what TopBar and CategoriesScreen receive.
        val categories = listOf(
            FunctionCategory("Conversiones", listOf(
                FunctionItem("Presiones", true),
                FunctionItem("Torque", true),
                FunctionItem("Temperatura", true),
                FunctionItem("Longitud", true),
                FunctionItem("Volumen", true),
                FunctionItem("Velocidad", true)
            )),
            FunctionCategory("Cálculos de Motor", listOf(
                FunctionItem("Relación de Compresión", true),
                FunctionItem("Desplazamiento del Motor"),
                FunctionItem("Velocidad del Pistón"),
                FunctionItem("Potencia Teórica del Motor")
            )),
            FunctionCategory("Diagnóstico", listOf(
                FunctionItem("Diagnóstico de Baterías"),
                FunctionItem("Códigos de Error OBD-II")
            )),
            FunctionCategory("Combustible", listOf(
                FunctionItem("Mezcla de Combustible"),
                FunctionItem("Consumo de Combustible"),
                FunctionItem("Cálculos de Combustible")
            )),
            FunctionCategory("Mecánica General", listOf(
                FunctionItem("Estimador de Costos"),
                FunctionItem("Guía de Par de Apriete"),
                FunctionItem("Relación de Transmisión"),
                FunctionItem("Guía de Fluidos")
            )),
            FunctionCategory("Mantenimiento", listOf(
                FunctionItem("Dimensiones de Neumáticos")
            )),
            FunctionCategory("Electricidad", listOf(
                FunctionItem("Electricidad y Electrónica")
            ))
        )

        // The top bar gets both navigation state holders and the category list, so it can change
        // screens itself; innerPadding keeps the content below it.
        Scaffold(
            topBar = {
                TopBar(currentScreen, previousScreens, categories)
            }
        ) { innerPadding ->
            // Contenido principal de la pantalla
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding) // Aplica el padding del Scaffold
            ) {
                // Home, Category and Function screens forward selections to openCategory,
                // openFunctions and openFunction, which push onto previousScreens and replace
                // currentScreen. The remaining branches show leaf screens, and ChatScreen gets the
                // activity's secureStorage.
                when (val screen = currentScreen.value) {
                    is Screen.Home -> HomeScreen { category ->
                        openCategory(previousScreens, currentScreen, category)
                    }
                    is Screen.Category -> CategoriesScreen(categories) { selectedCategory ->
                        openFunctions(previousScreens, currentScreen, selectedCategory)
                    }
                    is Screen.Function -> FunctionsScreen(screen.category) { selectedFunction ->
                        openFunction(previousScreens, currentScreen, selectedFunction)
                    }
                    is Screen.Chat -> ChatScreen(secureStorage) // Pasar secureStorage
                    is Screen.Presiones -> PresionesScreen()
                    is Screen.Torque -> TorqueScreen()
                    is Screen.Temperatura -> TemperaturaScreen()
                    is Screen.Longitud -> LongitudScreen()
                    is Screen.Volumen -> VolumenScreen()
                    is Screen.Velocidad -> VelocidadScreen()
                    is Screen.RelacionCompresion -> RelacionCompresionScreen()
                    is Screen.EnDesarrollo -> EnDesarrolloScreen()
                }
            }
        }
    }


    /**
     * Two fixed columns with 16 dp gaps; the cells come from categoryItems, an extension on the
     * grid's scope that receives the click callback.
     */
    @Composable
    fun CategoriesScreen(categories: List<FunctionCategory>, onCategorySelected: (FunctionCategory) -> Unit) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            categoryItems(categories, onCategorySelected)
        }
    }

    /**
     * The category name is shown as a title, then its functions in a two-column grid built by
     * functionItems, which receives the selection callback.
     */
    @Composable
    fun FunctionsScreen(category: FunctionCategory, onFunctionSelected: (FunctionItem) -> Unit) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Mostrar el título de la categoría
            Text(
                text = category.name,
                style = MaterialTheme.typography.headlineMedium,
                color = Color(0xFF00A2FC),
                modifier = Modifier.padding(bottom = 16.dp)
            )

            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                functionItems(category, onFunctionSelected)
            }
        }
    }

    /**
     * Works from plain strings, not FunctionItem, so its callback gets only the function's display
     * name; the four names are repeated literally here.
     */
    @Composable
    fun CalculosDeMotorScreen(onFunctionSelected: (String) -> Unit) {
        // Funciones relacionadas con cálculos de motor
        val motorFunctions = listOf(
            "Relación de Compresión",
            "Desplazamiento del Motor",
            "Velocidad del Pistón",
            "Potencia Teórica del Motor"
        )

        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            motorItems(motorFunctions, onFunctionSelected)
        }
    }




    /**
     * Placeholder destination, reached through Screen.EnDesarrollo, with the shared Footer at the
     * bottom.
     */
    @Composable
    fun EnDesarrolloScreen() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Funcionalidad en Desarrollo",
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center,
                color = Color(0xFF00A2FC)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Esta función estará disponible en una próxima actualización.",
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(24.dp))
            Footer()
        }
    }

    /**
     * Scrollable welcome page. LocalContext supplies the context used to start the link intents
     * below.
     */
    @Composable
    fun HomeScreen(onNavigateToCategory: (FunctionCategory) -> Unit) {
        val context = LocalContext.current

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Título y descripción generales
            Text(
                text = "Bienvenido a la Calculadora para Mecánicos",
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center
            )

            Text(
                text = "Esta aplicación está diseñada para ayudar a mecánicos y electromecánicos automotrices con cálculos y conversiones comunes en su campo.",
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )

            Text(
                text = "Selecciona 'Funciones' en la barra superior para comenzar.",
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(24.dp))

            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                )
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = "Comunícate con Nosotros",
                        style = MaterialTheme.typography.titleMedium
                    )

                    Text(
                        text = "Para soporte, sugerencias o reportar errores, contáctanos:",
                        style = MaterialTheme.typography.bodyMedium
                    )

                    Text(
                        text = "Email: soporte@example.com",
                        style = MaterialTheme.typography.bodyLarge
                    )

                    Text(
                        text = "Teléfono: +000 00000000",
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // Sección de redes sociales
                    Text(
                        text = "Síguenos en nuestras redes:",
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // Each icon starts an ACTION_VIEW intent for a fixed social-profile link; if
                    // no installed app can handle it, startActivity throws
                    // ActivityNotFoundException.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Facebook
                        IconButton(
                            onClick = {
                                val facebookUrl = "https://www.facebook.com/example"
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))
                                context.startActivity(intent)
                            }
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.facebook),
                                contentDescription = "Síguenos en Facebook"
                            )
                        }

                        // YouTube
                        IconButton(
                            onClick = {
                                val youtubeUrl = "https://www.youtube.com/@example"
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl))
                                context.startActivity(intent)
                            }
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.youtube),
                                contentDescription = "Síguenos en YouTube"
                            )
                        }

                        // Discord
                        IconButton(
                            onClick = {
                                val discordUrl = "https://discord.gg/example"
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(discordUrl))
                                context.startActivity(intent)
                            }
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.discord),
                                contentDescription = "Síguenos en Discord"
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // The same Footer composable closes EnDesarrolloScreen.
            Footer()
        }
    }
    /**
     * All chat state is held with remember, so the conversation, draft and key field reset when
     * the activity is recreated. The coroutine scope is tied to this composition and is cancelled
     * when the screen leaves it.
     */
    @SuppressLint("CoroutineCreationDuringComposition")
    @Composable
    fun ChatScreen(secureStorage: SecureStorage) {
        val userMessage = remember { mutableStateOf("") }
        val chatMessages = remember { mutableStateOf(listOf<Message>()) }
        val isTyping = remember { mutableStateOf(false) }
        // A missing stored key becomes an empty string, so the field starts blank instead of
        // showing null. Edits go through apiKeyChanged with both the storage and the state holder.
        val apiKey = remember { mutableStateOf(secureStorage.getApiKey() ?: "") }
        val coroutineScope = rememberCoroutineScope()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Campo para la clave de API
            OutlinedTextField(
                value = apiKey.value,
                onValueChange = { apiKeyChanged(secureStorage, apiKey, it) },
                label = { Text("Clave de API") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                visualTransformation = PasswordVisualTransformation()
            )

            // Conversación y campo del mensaje
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Messages whose role is exactly "user" get the "Tú" label; every other role,
                // whatever its value, gets the assistant label.
                items(chatMessages.value) { message ->
                    Text("${if (message.role == "user") "Tú" else "ChatGPT"}: ${message.content}")
                }
            }
            // Shown only while isTyping is true; this composable never sets the flag itself.
            if (isTyping.value) {
                Text("ChatGPT está escribiendo...")
            }
            // Plain text draft; unlike the key field it is neither masked nor stored.
            OutlinedTextField(
                value = userMessage.value,
                onValueChange = { userMessage.value = it },
                label = { Text("Mensaje") },
                modifier = Modifier.fillMaxWidth()
            )

            // Botón para enviar mensaje
            Button(
                onClick = {
                    sendChatMessage(
                        coroutineScope = coroutineScope,
                        context = this@MainActivity,
                        userMessage = userMessage,
                        apiKey = apiKey,
                        chatMessages = chatMessages,
                        isTyping = isTyping
                    )
                }
            ) {
                // The click hands the scope, the activity as context and all four state holders to
                // sendChatMessage, so any change to the conversation, the draft or the typing flag
                // shows here through those same holders.
                Text("Enviar")
            }
        }
    }

    /**
     * Suspends the caller while callChatGpt runs on Dispatchers.IO, then returns its Message on
     * the caller's dispatcher; cancelling the caller's coroutine cancels the wait.
     */
    suspend fun sendMessageToChatGPT(userMessage: String, apiKey: String): Message {
        return withContext(Dispatchers.IO) {
            callChatGpt(userMessage, apiKey)
        }
    }

    /**
     * Groups function items under a display name; the name doubles as the title in
     * FunctionsScreen.
     */
    data class FunctionCategory(val name: String, val functions: List<FunctionItem>)
    /**
     * isImplemented defaults to false. In the lists above, only the six conversion items and the
     * compression ratio item pass true.
     */
    data class FunctionItem(val name: String, val isImplemented: Boolean = false)
}
